/*
 * Binds each QuerySubordinates record to a row inflated from business_management_one, showing
 * name, level, region and several counts, each count followed by a unit and a " >" marker. getView
 * reuses recycled rows through a ViewHolder kept as the view tag, then refills every text field
 * from list.get(position). Two row areas, re_yeji and re_xiashu, get a fresh MyOnClickListener
 * that carries the row position. Tapping one of them opens AchievementActivity or
 * BusinessActivity, passing the subordinate's manid and, for the second, its name and level as
 * extras.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVERIA.info.QuerySubordinates;
import com.ALVERIA.marketing.AchievementActivity;
import com.ALVERIA.marketing.BusinessActivity;
import com.ALVERIA.marketing.R;

import java.util.List;

public class QuerySubordinatesAdapter extends BaseAdapter {
	/**
	 * Held by reference and read by getCount, getView and the click listeners, so positions always
	 * index this same list.
	 */
	private List<QuerySubordinates> list;
	private LayoutInflater inflater;
	/**
	 * Scratch fields shared by all rows: getView overwrites holder and subordinates on each call,
	 * so they only describe the row being bound at that moment.
	 */
	private ViewHolder holder;
	private QuerySubordinates subordinates;
	Context context;

	public QuerySubordinatesAdapter(Context context,
			List<QuerySubordinates> list) {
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
		// The id is just the position, so an id does not stay with a record if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent the root layout's XML layout parameters are not applied when
			// inflating.
			convertView = inflater.inflate(R.layout.business_management_one,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_achievement = (TextView) convertView
					.findViewById(R.id.tv_achievement);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_subordinate = (TextView) convertView
					.findViewById(R.id.tv_subordinate);
			holder.tv_region = (TextView) convertView
					.findViewById(R.id.tv_region);
			holder.tv_CompletionQuantity = (TextView) convertView
					.findViewById(R.id.tv_CompletionQuantity);
			holder.tv_CompletionQuantity_no = (TextView) convertView
					.findViewById(R.id.tv_CompletionQuantity_no);
			holder.tv_NoRenling = (TextView) convertView
					.findViewById(R.id.tv_NoRenling);
			holder.tv_examineNumber = (TextView) convertView
					.findViewById(R.id.tv_examineNumber);

			holder.re_yeji = (RelativeLayout) convertView
					.findViewById(R.id.re_yeji);
			holder.re_xiashu = (RelativeLayout) convertView
					.findViewById(R.id.re_xiashu);
			holder.re_xieyi = (RelativeLayout) convertView
					.findViewById(R.id.re_xieyi);
			holder.re_feixieyi = (RelativeLayout) convertView
					.findViewById(R.id.re_feixieyi);
			holder.re_weirenling = (RelativeLayout) convertView
					.findViewById(R.id.re_weirenling);
			holder.re_daishenhe = (RelativeLayout) convertView
					.findViewById(R.id.re_daishenhe);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every text field is reset on each bind, so a recycled row never keeps values from the
		// record it showed before.
		subordinates = list.get(position);
		holder.tv_name.setText("姓名：" + subordinates.getName());
		holder.tv_achievement.setText(subordinates.getYeji() + " >");
		holder.tv_level.setText("级别：" + subordinates.getJb());
		holder.tv_subordinate.setText(subordinates.getXiashunum() + "人"
				+ " >");
		holder.tv_region.setText(subordinates.getZone());
		holder.tv_CompletionQuantity.setText(subordinates.getXieyinum() + "家"
				+ " >");
		holder.tv_CompletionQuantity_no.setText(subordinates.getFeixieyinum()
				+ "家" + " >");
		holder.tv_NoRenling.setText(subordinates.getDairenling() + "家" + " >");
		holder.tv_examineNumber.setText(subordinates.getDaishenhe() + "家"
				+ " >");
		// Listeners are replaced on each bind so a recycled row opens the record now at this
		// position; only these two areas get click handlers here.
		holder.re_yeji.setOnClickListener(new MyOnClickListener(position));
		holder.re_xiashu.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_achievement;
		TextView tv_level;
		TextView tv_subordinate;
		TextView tv_region;
		TextView tv_CompletionQuantity;
		TextView tv_NoRenling;
		TextView tv_examineNumber;
		TextView tv_CompletionQuantity_no;
		RelativeLayout re_yeji;
		RelativeLayout re_xiashu;
		RelativeLayout re_xieyi;
		RelativeLayout re_feixieyi;
		RelativeLayout re_weirenling;
		RelativeLayout re_daishenhe;
	}

	/**
	 * Inner, not static, so onClick can reach the adapter's context and list.
	 */
	class MyOnClickListener implements View.OnClickListener {
		/**
		 * The position is fixed at bind time, but onClick reads list.get(mposition) at click time,
		 * so it gets whatever item is at that index then.
		 */
		int mposition;

		public MyOnClickListener(int position) {
			mposition = position;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves both areas and picks the target screen from the clicked
			// view's id.
			switch (v.getId()) {
			case R.id.re_yeji:
				Intent intent = new Intent(context, AchievementActivity.class);
				intent.putExtra("manid", list.get(mposition)
						.getManid());
				context.startActivity(intent);
				break;
			case R.id.re_xiashu:
				Intent mintent = new Intent(context, BusinessActivity.class);
				// The "k" extra carries a fixed label string, next to the subordinate's name,
				// manid and level.
				mintent.putExtra("k", "商家管理");
				mintent.putExtra("name", list.get(mposition)
						.getName());
				mintent.putExtra("manid", list.get(mposition)
						.getManid());
				mintent.putExtra("level", list.get(mposition)
						.getLevel());
				context.startActivity(mintent);
				break;
			default:
				break;
			}
		}
	}

}
