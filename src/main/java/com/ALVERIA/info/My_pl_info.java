/*
 * Describes one second- or third-level category, linked to its parent by fid and to a top-level
 * group by btype. Every value, numeric ones included, is kept as a string.
 */
package com.ALVERIA.info;

/**
 * 品类：二级、三级分类
 */
public class My_pl_info {
	private String id;		//分类id
	private String fid;		//上级分类id
	private String btype;	//一级分类（1美食 2购物 3玩耍 4生活）
	private String level;	//分类等级
	private String fname;	//分类名称
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getBtype() {
		return btype;
	}
	public void setBtype(String btype) {
		this.btype = btype;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
}
