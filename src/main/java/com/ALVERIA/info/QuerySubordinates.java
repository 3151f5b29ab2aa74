/*
 * Holds one user's record from a downward query: account and identity data, level and rank,
 * business area, subordinate counts, pending claims and reviews, performance, QR code and merchant
 * counts, and links to the superior and to the superior's superior. Every field is a String with a
 * plain getter and setter, so the counts arrive as text and must be parsed before any arithmetic.
 * The class is Serializable without a declared serialVersionUID, so adding or changing fields
 * alters the identity of its serialized form.
 */
package com.ALVERIA.info;

import java.io.Serializable;

/**
 * 向下查询：有下级用户和有用户未审核
 */
public class QuerySubordinates implements Serializable{
	private String id;
	private String user;				//用户账号
	/**
	 * manid and cremanid are independent fields; setting one never updates the other.
	 */
	private String manid;				//用户id
	private String himgurl;             //头像
	private String name;				//姓名
	private String phone;			    //手机号
	private String level;				//等级
	private String jb;                  //级别
	private String zoneid; 				//商圈id
	private String zone;             	//地区
	/**
	 * Counts such as xieyinum, xiashunum and feixieyinum are strings, so "3" + "4" joins to "34"
	 * instead of adding to 7; parse them before totalling.
	 */
	private String xieyinum; 			//有谢意人数
	private String xiashunum; 			//下属人数
	private String dairenling; 			//待认领
	private String daishenhe; 			//待审核
	private String yeji; 				//业绩
	private String feixieyinum;			//非谢意人数
	private String password;			//密码
	private String crenum;				//有效二维码数
	private String snum;				//商家数量
	private String cremanid;			//此用户id
	/**
	 * The two ancestor links are stored side by side, and nothing here checks that thighupid
	 * equals the highupid held on the superior's own record.
	 */
	private String highupid;			//上级id
	private String thighupid;			//上上级id
	private String cretime;				//添加时间
	/**
	 * Nothing in this class reads mission; the rule in the comment above is applied by whatever
	 * code checks the value, which must compare it with the string "1".
	 */
	private String mission;                 //mission判断是否为推广如果为1可以查询二维码
	private String highupname;          //上司的名字
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getJb() {
		return jb;
	}
	public void setJb(String jb) {
		this.jb = jb;
	}
	public String getZoneid() {
		return zoneid;
	}
	public void setZoneid(String zoneid) {
		this.zoneid = zoneid;
	}
	public String getZone() {
		return zone;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
	public String getXieyinum() {
		return xieyinum;
	}
	public void setXieyinum(String xieyinum) {
		this.xieyinum = xieyinum;
	}
	public String getXiashunum() {
		return xiashunum;
	}
	public void setXiashunum(String xiashunum) {
		this.xiashunum = xiashunum;
	}
	public String getDairenling() {
		return dairenling;
	}
	public void setDairenling(String dairenling) {
		this.dairenling = dairenling;
	}
	public String getDaishenhe() {
		return daishenhe;
	}
	public void setDaishenhe(String daishenhe) {
		this.daishenhe = daishenhe;
	}
	public String getYeji() {
		return yeji;
	}
	public void setYeji(String yeji) {
		this.yeji = yeji;
	}
	public String getFeixieyinum() {
		return feixieyinum;
	}
	public void setFeixieyinum(String feixieyinum) {
		this.feixieyinum = feixieyinum;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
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
	public String getMission() {
		return mission;
	}
	public void setMission(String mission) {
		this.mission = mission;
	}
	public String getHighupname() {
		return highupname;
	}
	public void setHighupname(String highupname) {
		this.highupname = highupname;
	}

}
