/*
 * Binds a list of Examine claim applications to a ListView, one row per application, filling shop
 * name, zone, contact and a formatted application date. getView reuses recycled rows through a
 * ViewHolder kept in each row view's tag, and formats the date with
 * BusinessDetailsActivity.formatDate. The list is stored by reference, not copied, so the owner
 * must call notifyDataSetChanged after changing it.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVERIA.info.Examine;
import com.ALVERIA.marketing.BusinessDetailsActivity;
import com.ALVERIA.marketing.R;

import java.util.List;

/**
 * 商家审核列表：一行一条认领申请（商家名称、所在区域、联系人、申请时间）
 */
public class ExamineAdapter extends BaseAdapter {
	Context context;
	private List<Examine> list;
	private LayoutInflater inflater;
	private Examine examine;

	public ExamineAdapter(Context context, List<Examine> list) {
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
		// A null convertView means no recycled row is available, so item_examine is inflated and
		// its four text views are looked up once and cached in the tag; later reuse skips
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_examine, null);
			holder.tv_sname = (TextView) convertView.findViewById(R.id.tv_sname);
			holder.tv_zone = (TextView) convertView.findViewById(R.id.tv_zone);
			holder.tv_charname = (TextView) convertView
					.findViewById(R.id.tv_charname);
			holder.tv_cretime = (TextView) convertView
					.findViewById(R.id.tv_cretime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The examine field is overwritten on every call and only ever holds the item of the row
		// being bound right now.
		examine = list.get(position);
		holder.tv_sname.setText(examine.getSname());
		holder.tv_zone.setText("所在区域：" + examine.getZone());
		holder.tv_charname.setText("联系人：" + examine.getCharname());
		// cretime 是秒数，格式化成日期
		holder.tv_cretime.setText("申请时间：" + BusinessDetailsActivity.formatDate(
				"yyyy/MM/dd", Long.parseLong(examine.getCretime())));

		return convertView;
	}

	/**
	 * Caches one row's four text views; each inflated row owns exactly one instance through its
	 * tag.
	 */
	static class ViewHolder {
		TextView tv_sname;
		TextView tv_zone;
		TextView tv_charname;
		TextView tv_cretime;
	}

}
