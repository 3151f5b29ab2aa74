/*
 * Holds one subordinate's account data and session token as plain strings with getter and setter
 * pairs. Its fields are those of QuerySubordinates that QuerySubordinates shares, plus token.
 * Nothing here validates, converts or links fields, and unlike QuerySubordinates it is not
 * Serializable.
 */
package com.ALVERIA.info;

/**下级的请求参数**/
public class Sign {
	private String id;			//id
	private String manid;		//用户id
	private String user;		//用户账号
	private String himgurl;		//头像
	private String name;		//用户业务员名字
	private String phone;		//电话
	/**
	 * The level 3 display rule is not applied in this class; level is text, so any check must
	 * compare it with the string "3", not the number 3.
	 */
	private String level;		//等级(level=3显示 二维码数量、商家数量)
	private String zoneid;		//商圈id
	private String zone;		//所属商圈
	/**
	 * setToken replaces the stored token outright and keeps no earlier value, so only the latest
	 * token can be read.
	 */
	private String token;		//临时loggid 同一个账号登陆两次则第一人要重新登陆
	private String jb;			//相当于isle
	private String crenum;		//二维码数量
	private String snum;		//商家数量
	private String cremanid;	//用户id
	private String highupid;	//上级id
	private String thighupid;	//上上级id
	private String cretime;		//二维码生成时间
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getManid() {
		return manid;
	}
	public void setManid(String manid) {
		this.manid = manid;
	}
	public String getZoneid() {
		return zoneid;
	}
	public void setZoneid(String zoneid) {
		this.zoneid = zoneid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHimgurl() {
		return himgurl;
	}
	public void setHimgurl(String himgurl) {
		this.himgurl = himgurl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getZone() {
		return zone;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
	public String getJb() {
		return jb;
	}
	public void setJb(String jb) {
		this.jb = jb;
	}
	public String getCrenum() {
		return crenum;
	}
	public void setCrenum(String crenum) {
		this.crenum = crenum;
	}
	public String getSnum() {
		return snum;
	}
	public void setSnum(String snum) {
		this.snum = snum;
	}
	public String getCremanid() {
		return cremanid;
	}
	public void setCremanid(String cremanid) {
		this.cremanid = cremanid;
	}

	public String getHighupid() {
		return highupid;
	}
	public void setHighupid(String highupid) {
		this.highupid = highupid;
	}
	public String getThighupid() {
		return thighupid;
	}
	public void setThighupid(String thighupid) {
		this.thighupid = thighupid;
	}
	public String getCretime() {
		return cretime;
	}
	public void setCretime(String cretime) {
		this.cretime = cretime;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

}
