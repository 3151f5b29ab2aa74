/*
 * A single province, city or district entry; ResponsibleAdapter shows its name, and id identifies
 * it.
 */
package com.ALVERIA.info;

/**
 * 负责区域：省、市、区县
 */
public class ResponsibleArea {
	private String id;		//区域id
	private String name;	//区域名称
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
