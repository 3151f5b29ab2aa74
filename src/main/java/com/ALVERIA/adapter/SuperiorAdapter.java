/*
 * Supplies superior names to the account creation list; NameAdapter does the row work, and each
 * row shows SuperiorQuery.getName().
 */
package com.ALVERIA.adapter;

import android.content.Context;

import com.ALVERIA.info.SuperiorQuery;

import java.util.List;

/**
 * 创建账号的上级列表：一行一个上级姓名
 */
public class SuperiorAdapter extends NameAdapter<SuperiorQuery> {

	public SuperiorAdapter(Context context, List<SuperiorQuery> list) {
		super(context, list);
	}

	@Override
	protected String getName(SuperiorQuery item) {
		return item.getName();
	}
}
