/*
 * Carries the detailed record of one merchant: location, business and contact data, discount and
 * commission settings, staff and account references, and entry and expiry times. Every field is a
 * String with a plain getter and setter, so numbers, flags and times travel as text and any
 * conversion happens in the caller. Unlike Business it is not Serializable and has no position
 * field, and its iswifi is a String where Business uses an int.
 */
package com.ALVERIA.info;

public class BusinessXq {
	private String id;				//id
	private String sid;             //商家id
	private String sname;			//商家名称
	private String szone;			//商圈信息
	private String saddr;			//详细地址
	private String posaddr;			//定位地址
	private String stypeid;/**地址id**/				
	private String stype;			//地址类型
	private String btype;			//商家类型
	private String stel;			//商家电话
	/**
	 * The owner's and contact person's details sit apart from stel, the merchant phone; each
	 * setter writes only its own field, so the contact fields and stel can disagree.
	 */
	private String owidcard;/**个人身份证**/	
	private String spostcode;
	private String semail;/**电子邮箱**/	
	private String week;/**营业说明**/	
	private String sdistribution;	//配送信息
	private String suid;			//商家账号id
	/**
	 * manid and checkmanid are separate fields that are set independently, and nothing here keeps
	 * them in step.
	 */
	private String manid;			//业务员id
	private String vid;             //会员id
	/**
	 * Discounts, ratios and fees are strings that are never parsed or range-checked here, so "0.8"
	 * and "80" are both stored as given and the scale is decided by the code that reads them.
	 */
	private String lukadiscount;	//路卡折扣
	private String ratio;			//路卡抽成比例
	private String eratio;/**二比例**/		
	private String discountrate;	//转让费
	private String cpi;				//cpi值
	/**
	 * Points and popularity are counts held as text, so they must be parsed before sorting or
	 * adding; compared as strings, "10" sorts before "9".
	 */
	private String spoint;			//商家积分
	private String popularity;		//商家人气
	private String sactiveid;		//活动id
	private String slogourl;		//logo
	/**
	 * Opening and closing times are independent strings; nothing here orders them or checks that
	 * cltime comes after sttime.
	 */
	private String sttime;			//开始时间
	private String cltime;			//关闭时间
	private String iswifi;			//是否有无线网
	private String owname;/**个人负责人**/
	private String charname;/**联系**/	
	private String charphone;/**联系电话**/	
	private String sdescrip;/**商家描述**/	
	private String syyurl;
	private String astate;			//账号状态
	private String checkmanid;     //业务员id
	/**
	 * Longitude and latitude are stored as text with no parsing or bounds check.
	 */
	private String slon;            //商家经度坐标
	private String slat;			//商家纬度坐标
	/**
	 * Entry time and expiry time are stored as the text the caller supplies, with no format check
	 * and no rule that expiry follows entry.
	 */
	private String cretime;			//商家录入时间
	private String time;			//到期时间
	private String yewuyuan;/**业务员**/	
	/**
	 * Kept as text like the other money-related fields.
	 */
	private String vipservice;/**vip服务费**/	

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
	public String getSzone() {
		return szone;
	}
	public void setSzone(String szone) {
		this.szone = szone;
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
	public String getStypeid() {
		return stypeid;
	}
	public void setStypeid(String stypeid) {
		this.stypeid = stypeid;
	}
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}	
	public String getBtype() {
		return btype;
	}
	public void setBtype(String btype) {
		this.btype = btype;
	}
	public String getStel() {
		return stel;
	}
	public void setStel(String stel) {
		this.stel = stel;
	}
	public String getOwidcard() {
		return owidcard;
	}
	public void setOwidcard(String owidcard) {
		this.owidcard = owidcard;
	}	
	public String getSpostcode() {
		return spostcode;
	}
	public void setSpostcode(String spostcode) {
		this.spostcode = spostcode;
	}
	public String getSemail() {
		return semail;
	}
	public void setSemail(String semail) {
		this.semail = semail;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getSdistribution() {
		return sdistribution;
	}
	public void setSdistribution(String sdistribution) {
		this.sdistribution = sdistribution;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public String getManid() {
		return manid;
	}
	public void setManid(String manid) {
		this.manid = manid;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getLukadiscount() {
		return lukadiscount;
	}
	public void setLukadiscount(String lukadiscount) {
		this.lukadiscount = lukadiscount;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	public String getEratio() {
		return eratio;
	}
	public void setEratio(String eratio) {
		this.eratio = eratio;
	}
	public String getDiscountrate() {
		return discountrate;
	}
	public void setDiscountrate(String discountrate) {
		this.discountrate = discountrate;
	}
	public String getCpi() {
		return cpi;
	}
	public void setCpi(String cpi) {
		this.cpi = cpi;
	}
	public String getSpoint() {
		return spoint;
	}
	public void setSpoint(String spoint) {
		this.spoint = spoint;
	}
	public String getPopularity() {
		return popularity;
	}
	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}
	public String getSactiveid() {
		return sactiveid;
	}
	public void setSactiveid(String sactiveid) {
		this.sactiveid = sactiveid;
	}
	public String getSlogourl() {
		return slogourl;
	}
	public void setSlogourl(String slogourl) {
		this.slogourl = slogourl;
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
	public String getIswifi() {
		return iswifi;
	}
	public void setIswifi(String iswifi) {
		this.iswifi = iswifi;
	}
	public String getOwname() {
		return owname;
	}
	public void setOwname(String owname) {
		this.owname = owname;
	}	
	public String getCharname() {
		return charname;
	}
	public void setCharname(String charname) {
		this.charname = charname;
	}	
	public String getCharphone() {
		return charphone;
	}
	public void setCharphone(String charphone) {
		this.charphone = charphone;
	}	
	public String getSdescrip() {
		return sdescrip;
	}
	public void setSdescrip(String sdescrip) {
		this.sdescrip = sdescrip;
	}
	public String getSyyurl() {
		return syyurl;
	}
	public void setSyyurl(String syyurl) {
		this.syyurl = syyurl;
	}
	public String getAstate() {
		return astate;
	}
	public void setAstate(String astate) {
		this.astate = astate;
	}
	public String getCheckmanid() {
		return checkmanid;
	}
	public void setCheckmanid(String checkmanid) {
		this.checkmanid = checkmanid;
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
	public String getCretime() {
		return cretime;
	}
	public void setCretime(String cretime) {
		this.cretime = cretime;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getYewuyuan() {
		return yewuyuan;
	}
	public void setYewuyuan(String yewuyuan) {
		this.yewuyuan = yewuyuan;
	}
	public String getVipservice() {
		return vipservice;
	}
	public void setVipservice(String vipservice) {
		this.vipservice = vipservice;
	}
}
