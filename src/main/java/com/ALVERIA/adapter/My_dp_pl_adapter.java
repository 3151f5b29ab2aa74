/*
 * Shows a list of My_pl_info entries as single-text rows, each holding the entry's getFname value.
 * refresh swaps in a new list and redraws. getView logs the list size and the name of every row it
 * binds under the My_bos tag.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVERIA.info.My_pl_info;
import com.ALVERIA.marketing.R;

import java.util.List;

public class My_dp_pl_adapter extends BaseAdapter {
	Context context;
	List<My_pl_info> list_tb;
	public static int count = 0;
	
	public My_dp_pl_adapter(Context context, List<My_pl_info> list_tb) {
		
		this.context = context;
		this.list_tb = list_tb;
	}
	/**
	 * Stores the passed reference rather than a copy, then redraws, so every later getCount and
	 * getView call reads the new list.
	 */
	public void refresh(List<My_pl_info> list_tb){
		this.list_tb=list_tb;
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
		// On first inflate an Info holder is attached as the tag; reused rows read it back below,
		// so each path ends with a valid holder.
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
		// Logs run on every bind, including each scroll that recycles a row.
		Log.i("My_bos", list_tb.size() + "==========================");
		Log.i("My_bos", list_tb.get(position).getFname()
				+ "=====================");
		info.textView.setText(list_tb.get(position).getFname());
		return convertView;
	}

}
