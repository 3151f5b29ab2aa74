package com.ALVERIA.info;

import java.io.Serializable;

/**
 * 账号管理：我创建的账号（作为 "modle" 放进意图，所以要可序列化）
 */
public class AccountNumber implements Serializable {
	private String manid;		//用户id
	private String user;		//用户账号
	private String password;	//密码（MD5）
	private String name;		//姓名
	private String phone;		//手机号
	private String level;		//等级
	private String jb;			//级别
	private String zoneid;		//区域id
	private String zone;		//区域
	private String himgurl;		//头像
	private String highupid;	//上级id
	private String highupname;	//上级姓名
	public String getManid() {
		return manid;
	}
	public void setManid(String manid) {
		this.manid = manid;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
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
	public String getHimgurl() {
		return himgurl;
	}
	public void setHimgurl(String himgurl) {
		this.himgurl = himgurl;
	}
	public String getHighupid() {
		return highupid;
	}
	public void setHighupid(String highupid) {
		this.highupid = highupid;
	}
	public String getHighupname() {
		return highupname;
	}
	public void setHighupname(String highupname) {
		this.highupname = highupname;
	}
}
