/*
 * A follow-up record shown in shop details; every field is a string, and imgurl packs several
 * image addresses joined by #, e.g. "a.jpg#b.jpg" holds two images.
 */
package com.ALVERIA.info;

/**
 * 商家详情：跟进记录
 */
public class Record {
	private String name;	//跟进人姓名
	private String time;	//跟进时间
	private String jb;		//跟进人职位
	private String content;	//跟进内容
	private String himgurl;	//跟进人头像
	private String imgurl;	//图片，多张用#隔开
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getJb() {
		return jb;
	}
	public void setJb(String jb) {
		this.jb = jb;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHimgurl() {
		return himgurl;
	}
	public void setHimgurl(String himgurl) {
		this.himgurl = himgurl;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
