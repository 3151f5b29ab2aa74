/*
 * Leaf of the region menu tree: a district with its id and name, shown by AreaAdapter.
 */
package com.ALVERIA.info;

/**
 * 区域菜单：区县
 */
public class Two {
	private String id;		//区县id
	private String name;	//区县名称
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
