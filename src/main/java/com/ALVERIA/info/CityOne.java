/*
 * Top of the region menu tree: an area whose son list holds its cities, each city holding its
 * districts in One.son.
 */
package com.ALVERIA.info;

import java.util.List;

/**
 * 区域菜单：用户所在地区及其下的城市
 */
public class CityOne {
	private String id;		//地区id
	private String name;	//地区名称
	private List<One> son;	//城市列表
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
	public List<One> getSon() {
		return son;
	}
	public void setSon(List<One> son) {
		this.son = son;
	}
}
