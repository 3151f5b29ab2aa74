/*
 * A top-level category entry holding only an id and a display title, both as strings.
 */
package com.ALVERIA.info;

/**
 * 品类：一级分类
 */
public class PL_info {
	private String id;		//分类id
	private String title;	//分类名称
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
