package com.ALVERIA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVERIA.info.SuperiorQuery;
import com.ALVERIA.marketing.R;

import java.util.List;

/**
 * 创建账号的上级列表：一行一个上级姓名
 */
public class SuperiorAdapter extends BaseAdapter {
	Context context;
	private List<SuperiorQuery> list;
	private LayoutInflater inflater;

	public SuperiorAdapter(Context context, List<SuperiorQuery> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_diyu, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_city.setText(list.get(position).getName());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_city;
	}

}
