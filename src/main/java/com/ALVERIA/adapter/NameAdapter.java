/*
 * Subclasses supply only getName; this class does the counting, lookup by position and row
 * recycling for every single-name list. The list is stored by reference, so callers that change it
 * must notify the adapter.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVERIA.marketing.R;

import java.util.List;

/**
 * 一行一个名称的列表（item_diyu 的 tv_city）：城市、区县、上级、负责区域的适配器共用
 */
public abstract class NameAdapter<T> extends BaseAdapter {
	private List<T> list;
	private LayoutInflater inflater;

	public NameAdapter(Context context, List<T> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 该行显示的名称 */
	protected abstract String getName(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id does not stay with its item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// With no recycled row, item_diyu is inflated without a parent, which drops its root
		// layout params, and tv_city is cached in the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_diyu, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_city.setText(getName(list.get(position)));

		return convertView;
	}

	static class ViewHolder {
		TextView tv_city;
	}

}
