/*
 * Supplies city names to the region menu list; NameAdapter does the row work, and each row shows
 * One.getName().
 */
package com.ALVERIA.adapter;

import android.content.Context;

import com.ALVERIA.info.One;

import java.util.List;

/**
 * 区域菜单的城市列表：一行一个城市名
 */
public class CityAdapter extends NameAdapter<One> {

	public CityAdapter(Context context, List<One> list) {
		super(context, list);
	}

	@Override
	protected String getName(One item) {
		return item.getName();
	}
}
