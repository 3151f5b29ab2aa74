/*
 * Holds one merchant entry with the manid, name, addresses, coordinates, area and merchant types,
 * phone, hours, description, wifi flag, discount value and upload time. It extends BaseEntity and
 * can be filled either through the 16-argument constructor or through the no-argument constructor
 * followed by setters. Neither path validates or converts any value.
 */
package com.ALVERIA.info;

import com.ALVERIA.db.BaseEntity;

public class Businessbb extends BaseEntity{
	private String manid;//manid
	private String sname;//商家名称
	private String saddr;//详细地址
	private String posaddr;//定位地址
	private String lon;//经度坐标
	/**
	 * Latitude is held in lan, not lat; the constructor takes lon first and lan second, and both
	 * are plain strings.
	 */
	private String lan;//纬度坐标
	private String stype;//商圈类型
	private String btype;//商家类型
	private String stel;//电话
	private String sttime;//开始时间
	private String cltime;//关闭时间
	private String sdescrip;//描述
	/**
	 * An int, as in Business, so it reads 0 when left unset.
	 */
	private int iswifi;//是否有无线网
	private String stypeid;//地址id
	private String tp;//路卡折扣
	private String upload;//上传时间
    public Businessbb(){
    	super();
    }
	/**
	 * Arguments are positional and all but iswifi are Strings, so swapping two of them still
	 * compiles; their order also differs from the field order, with stel before stype and iswifi
	 * before sdescrip.
	 */
	public Businessbb(String manid, String sname, String saddr,
			String posaddr, String lon, String lan, String stel, String stype,String btype, String stypeid,
			String sttime, String cltime, int iswifi, String sdescrip,String tp,String upload) {
		super();
		this.manid = manid;
		this.sname = sname;
		this.saddr = saddr;
		this.posaddr = posaddr;
		this.lon = lon;
		this.lan = lan;
		this.stel = stel;
		this.stype = stype;
		this.btype=btype;
		this.stypeid = stypeid;
		this.sttime = sttime;
		this.cltime = cltime;
		this.iswifi = iswifi;
		this.sdescrip = sdescrip;
		this.tp=tp;
		this.upload=upload;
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
	public String getManid() {
		return manid;
	}
	public void setManid(String manid) {
		this.manid = manid;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLan() {
		return lan;
	}
	public void setLan(String lan) {
		this.lan = lan;
	}
	
	public String getBtype() {
		return btype;
	}
	public void setBtype(String btype) {
		this.btype = btype;
	}
	public String getTp() {
		return tp;
	}
	public void setTp(String tp) {
		this.tp = tp;
	}
	public String getUpload() {
		return upload;
	}
	public void setUpload(String upload) {
		this.upload = upload;
	}	
}
