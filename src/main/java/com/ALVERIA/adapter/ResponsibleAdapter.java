package com.ALVERIA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVERIA.info.ResponsibleArea;
import com.ALVERIA.marketing.R;

import java.util.List;

/**
 * 负责区域的省、市、区县列表：一行一个名称
 */
public class ResponsibleAdapter extends BaseAdapter {
	Context context;
	private List<ResponsibleArea> list;
	private LayoutInflater inflater;

	public ResponsibleAdapter(Context context, List<ResponsibleArea> list) {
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
