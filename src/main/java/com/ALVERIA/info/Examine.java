/*
 * Describes one merchant verification application: the applying user, the merchant and business
 * area, owner and contact details, images of the identity document, licence, owner and shop, and
 * the review outcome. Every field is a String with a plain getter and setter. The class is
 * Serializable without a declared serialVersionUID, so changing the set of fields changes the
 * identity of its serialized form.
 */
package com.ALVERIA.info;

import java.io.Serializable;

public class Examine implements Serializable {
	private String id;				//id
	private String uid;             //用户id
	private String sid;				//商家id
	private String sname;           //商家名称
	private String stype;           //商家类型
	private String zone;			//商圈
	private String owname;			//商家法人
	/**
	 * Image references are plain strings; no method checks that they are well-formed URLs or that
	 * the images exist.
	 */
	private String surl;			//身份证
	private String yyzzurl;			//营业执照
	/**
	 * mes is a contact field separate from charphone, and the two are not kept in step.
	 */
	private String mes;             //联系方式
	private String manid;           //业务员id
	/**
	 * state and refusereason are set independently; nothing here clears the refusal reason when
	 * the state changes, so callers must manage both.
	 */
	private String state;			//审核状态
	private String refusereason;	//拒绝原因
	private String cretime;			//用户发起申请时间
	private String owidcard;        //法人身份证号
	private String charname;        //负责人
	private String charphone;       //负责人电话
	private String owimgurl;        //法人头像url
	private String shopimg;         //店铺图片
	public String getCharphone() {
		return charphone;
	}
	public void setCharphone(String charphone) {
		this.charphone = charphone;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public String getZone() {
		return zone;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
	public String getOwname() {
		return owname;
	}
	public void setOwname(String owname) {
		this.owname = owname;
	}
	public String getSurl() {
		return surl;
	}
	public void setSurl(String surl) {
		this.surl = surl;
	}
	public String getYyzzurl() {
		return yyzzurl;
	}
	public void setYyzzurl(String yyzzurl) {
		this.yyzzurl = yyzzurl;
	}
	public String getMes() {
		return mes;
	}
	public void setMes(String mes) {
		this.mes = mes;
	}
	public String getManid() {
		return manid;
	}
	public void setManid(String manid) {
		this.manid = manid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getRefusereason() {
		return refusereason;
	}
	public void setRefusereason(String refusereason) {
		this.refusereason = refusereason;
	}
	public String getCretime() {
		return cretime;
	}
	public void setCretime(String cretime) {
		this.cretime = cretime;
	}
	public String getOwidcard() {
		return owidcard;
	}
	public void setOwidcard(String owidcard) {
		this.owidcard = owidcard;
	}
	public String getCharname() {
		return charname;
	}
	public void setCharname(String charname) {
		this.charname = charname;
	}
	public String getOwimgurl() {
		return owimgurl;
	}
	public void setOwimgurl(String owimgurl) {
		this.owimgurl = owimgurl;
	}
	public String getShopimg() {
		return shopimg;
	}
	public void setShopimg(String shopimg) {
		this.shopimg = shopimg;
	}	
}
