/*
 * Shows PL_info entries as single-text rows using each entry's getTitle, in the same
 * my_pl_listviewlayout rows as the other pl adapters. The list is set only at construction, since
 * this class has no refresh method.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVERIA.info.PL_info;
import com.ALVERIA.marketing.R;

import java.util.List;

public class My_dp_pl_adapter_title extends BaseAdapter {
	Context context;
	List<PL_info> list_tb;
	public static int count = 0;

	public My_dp_pl_adapter_title(Context context, List<PL_info> list_tb) {
		super();
		this.context = context;
		this.list_tb = list_tb;
	}

	@Override
	public int getCount() {
		return list_tb.size();
	}

	@Override
	public Object getItem(int position) {
		return list_tb.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Info {
		TextView textView = null;
		RelativeLayout layout = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Info info = null;
		// A new row gets an Info holder stored as its tag; a recycled row takes its holder from
		// that tag.
		if (convertView == null) {
			info = new Info();
			convertView = View.inflate(context, R.layout.my_pl_listviewlayout,
					null);
			info.layout = (RelativeLayout) convertView
					.findViewById(R.id.my_layout_listview);
			info.textView = (TextView) convertView
					.findViewById(R.id.pl_text_view);
			convertView.setTag(info);
		} else {
			info = (Info) convertView.getTag();
		}
			// Each bind overwrites the text, so a recycled row never keeps the previous entry's
			// title.
			info.textView.setText(list_tb.get(position).getTitle());
		return convertView;
	}
}
