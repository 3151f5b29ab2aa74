package com.ALVERIA.db;

/**
 * 数据库实体的基类：id 是表的自增主键，由 DBHelper.save 填入
 */
public class BaseEntity {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
