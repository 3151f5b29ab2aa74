/*
 * Binds a list of QuerySubordinates records to rows of a list view. The constructor sets up image
 * loading through Bimp. getView then inflates or reuses a row, fills its text fields from the
 * record and starts an asynchronous avatar load with a placeholder image. The adapter keeps the
 * caller's list reference, so it reads that list's current contents on every call.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVERIA.help.Bimp;
import com.ALVERIA.info.QuerySubordinates;
import com.ALVERIA.marketing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AccountManagerAdapter extends BaseAdapter {
	Context context;
	private List<QuerySubordinates> list;
	/**
	 * Holds the record last bound by getView; each call overwrites it and only uses it within that
	 * call.
	 */
	private QuerySubordinates subordinates = null;
	private LayoutInflater inflater;

	public AccountManagerAdapter(Context context, List<QuerySubordinates> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		// Image loading is configured here, once per adapter, ahead of the displayImage calls made
		// in getView.
		Bimp.configImageLoader(context);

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
		// Row ids are positions, so an id follows the slot rather than the record when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DisplayImageOptions options;
		// Options are rebuilt on every getView call: luka_5 shows while loading and on failure,
		// and images are cached in memory only and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.luka_5)
				.showImageOnFail(R.drawable.luka_5).cacheInMemory(true)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		ViewHolder holder;
		// A row is inflated only when there is none to recycle; its child views are cached in a
		// ViewHolder tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_kehujingli, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_level);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_xieyi = (TextView) convertView
					.findViewById(R.id.tv_xieyi);// 签约商家
			holder.tv_daishenhe = (TextView) convertView
					.findViewById(R.id.tv_daishenhe);// 待审核商家
			holder.tv_subordinate = (TextView) convertView
					.findViewById(R.id.tv_subordinate);// 下属人数
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		subordinates = list.get(position);

		// A null entry sets nothing, so the recycled row keeps the previous record's text and
		// image.
		if (subordinates != null) {
			holder.tv_name.setText(subordinates.getName());
			holder.tv_level.setText("职位：" + subordinates.getJb());
			holder.tv_address.setText(subordinates.getZone());
			holder.tv_xieyi.setText("协议商家：" + subordinates.getXieyinum() + "家");
			holder.tv_daishenhe.setText("待审核商家："+subordinates.getDaishenhe()+"家");
			// Level "1" clears the subordinate line; every other level shows the count.
			if (subordinates.getLevel().equals("1")) {
				holder.tv_subordinate.setText("");
			} else {
				// The prefix holds no digits, so indexOf finds the count right after it. For a
				// count of 5 the prefix is 5 characters long, giving fstart 5 and fend 6, and only
				// that digit is coloured red.
				String str = "下属人数：" + subordinates.getXiashunum();
				int fstart = str.indexOf(subordinates.getXiashunum()
						.toString());
				int fend = fstart
						+ subordinates.getXiashunum().toString().length();
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_subordinate.setText(style);
			}

			// An empty URL shows the placeholder. Otherwise the first "manuser" in the URL becomes
			// "smanuser" before loading, e.g. .../manuser/a.jpg becomes .../smanuser/a.jpg.
			String path = subordinates.getHimgurl();
			if(!path.equals("")){
				String mpath=path.replaceFirst("manuser", "smanuser");
				ImageLoader.getInstance().displayImage(mpath, holder.img, options);		
			}else{
				holder.img.setImageResource(R.drawable.luka_5);
			}
		
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView tv_address;
		TextView tv_level;
		TextView tv_name;
		TextView tv_xieyi;
		TextView tv_daishenhe;
		TextView tv_subordinate;
	}

}
