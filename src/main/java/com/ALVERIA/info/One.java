/*
 * Middle level of the region menu tree: a city whose son list holds its districts as Two items.
 */
package com.ALVERIA.info;

import java.util.List;

/**
 * 区域菜单：城市及其下的区县
 */
public class One {
	private String id;		//城市id
	private String name;	//城市名称
	private List<Two> son;	//区县列表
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
	public List<Two> getSon() {
		return son;
	}
	public void setSon(List<Two> son) {
		this.son = son;
	}
}
