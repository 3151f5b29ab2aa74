/*
 * Supplies district names to the region menu list; NameAdapter does the row work, and each row
 * shows Two.getName().
 */
package com.ALVERIA.adapter;

import android.content.Context;

import com.ALVERIA.info.Two;

import java.util.List;

/**
 * 区域菜单的区县列表：一行一个区县名
 */
public class AreaAdapter extends NameAdapter<Two> {

	public AreaAdapter(Context context, List<Two> list) {
		super(context, list);
	}

	@Override
	protected String getName(Two item) {
		return item.getName();
	}
}
