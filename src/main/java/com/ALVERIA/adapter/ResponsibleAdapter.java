/*
 * Supplies province, city or district names to the responsible-area lists; NameAdapter does the
 * row work, showing ResponsibleArea.getName().
 */
package com.ALVERIA.adapter;

import android.content.Context;

import com.ALVERIA.info.ResponsibleArea;

import java.util.List;

/**
 * 负责区域的省、市、区县列表：一行一个名称
 */
public class ResponsibleAdapter extends NameAdapter<ResponsibleArea> {

	public ResponsibleAdapter(Context context, List<ResponsibleArea> list) {
		super(context, list);
	}

	@Override
	protected String getName(ResponsibleArea item) {
		return item.getName();
	}
}
