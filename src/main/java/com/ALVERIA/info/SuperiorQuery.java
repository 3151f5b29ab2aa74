/*
 * A selectable superior: SuperiorAdapter shows its name, and manid carries its id.
 */
package com.ALVERIA.info;

/**
 * 上级查询：可选的上级
 */
public class SuperiorQuery {
	private String manid;	//上级id
	private String name;	//上级姓名
	public String getManid() {
		return manid;
	}
	public void setManid(String manid) {
		this.manid = manid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
