/*
 * Holds one merchant's listing data as plain fields, each with a getter and a setter. No method
 * validates, converts or derives anything, so every value comes back exactly as it was set. Nearly
 * every value is a String, including the coordinates and the opening and closing times, while
 * iswifi and position are ints that read 0 until set. The class is Serializable but declares no
 * serialVersionUID, so the runtime derives one from the class shape; adding, removing or retyping
 * a field changes it and stops older serialized objects from loading.
 */
package com.ALVERIA.info;

import java.io.Serializable;

public class Business implements Serializable {
	private String id;				//id
	private String sid;             //商家id
	private String sname;			//商家名称
	private String saddr;			//详细地址
	private String posaddr;			//定位地址
	private String stype;			//类型
	private String stypeid;			//类型id
	private String slogourl;		//logo
	private String stel;			//电话
	private String sttime;			//开始时间
	private String cltime;			//关闭时间
	private String sdescrip;		//描述
	/**
	 * An int here, while BusinessXq keeps iswifi as a String, so copying between the two classes
	 * needs an explicit conversion; an object that was never given a value reports 0.
	 */
	private int iswifi;				//是否有无线网
	private String astate;	        //账号状态
	/**
	 * Package-private, unlike the other fields, so code in com.ALVERIA.info can set it without the
	 * setter. It defaults to 0.
	 */
	int position;                   //位置下标
    /**
     * Coordinates are kept as text that nothing here parses or range-checks, so any distance or
     * map calculation has to convert them first.
     */
    private String slon;            //商家经度坐标
    private String slat;			//商家纬度坐标
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getSaddr() {
		return saddr;
	}
	public void setSaddr(String saddr) {
		this.saddr = saddr;
	}
	public String getPosaddr() {
		return posaddr;
	}
	public void setPosaddr(String posaddr) {
		this.posaddr = posaddr;
	}
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public String getStypeid() {
		return stypeid;
	}
	public void setStypeid(String stypeid) {
		this.stypeid = stypeid;
	}
	public String getSlogourl() {
		return slogourl;
	}
	public void setSlogourl(String slogourl) {
		this.slogourl = slogourl;
	}
	public String getStel() {
		return stel;
	}
	public void setStel(String stel) {
		this.stel = stel;
	}
	public String getSttime() {
		return sttime;
	}
	public void setSttime(String sttime) {
		this.sttime = sttime;
	}
	public String getCltime() {
		return cltime;
	}
	public void setCltime(String cltime) {
		this.cltime = cltime;
	}
	public String getSdescrip() {
		return sdescrip;
	}
	public void setSdescrip(String sdescrip) {
		this.sdescrip = sdescrip;
	}
	public int getIswifi() {
		return iswifi;
	}
	public void setIswifi(int iswifi) {
		this.iswifi = iswifi;
	}
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getSlon() {
		return slon;
	}
	public void setSlon(String slon) {
		this.slon = slon;
	}
	public String getSlat() {
		return slat;
	}
	public void setSlat(String slat) {
		this.slat = slat;
	}
	public String getAstate() {
		return astate;
	}
	public void setAstate(String astate) {
		this.astate = astate;
	}
}
