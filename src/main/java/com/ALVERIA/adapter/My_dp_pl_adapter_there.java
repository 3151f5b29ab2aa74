/*
 * Binds My_pl_info entries to single-text my_pl_listviewlayout rows, each showing getFname, the
 * same way My_dp_pl_adapter does but without logging. refresh replaces the backing list and then
 * redraws.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVERIA.info.My_pl_info;
import com.ALVERIA.marketing.R;

import java.util.List;

public class My_dp_pl_adapter_there extends BaseAdapter {
	Context context;
	List<My_pl_info> list_tb;
	public static int count = 0;

	public My_dp_pl_adapter_there(Context context, List<My_pl_info> list_tb) {

		this.context = context;
		this.list_tb = list_tb;
	}

	/**
	 * Keeps the given reference, not a copy; notifyDataSetChanged makes the list view ask for
	 * counts and rows again.
	 */
	public void refresh(List<My_pl_info> list_tb) {
		this.list_tb = list_tb;
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row gets a fresh Info holder stored as its tag; the line after the block
		// reads the tag back for both new and recycled rows.
		if (convertView == null) {
			Info info = new Info();
			convertView = View.inflate(context, R.layout.my_pl_listviewlayout,
					null);
			info.textView = (TextView) convertView
					.findViewById(R.id.pl_text_view);
			info.layout = (RelativeLayout) convertView
					.findViewById(R.id.my_layout_listview);
			convertView.setTag(info);
		}
		Info info = (Info) convertView.getTag();
		// Rows are looked up by position in the current list, so after refresh they reflect the
		// new list.
		info.textView.setText(list_tb.get(position).getFname());
		return convertView;
	}

}
