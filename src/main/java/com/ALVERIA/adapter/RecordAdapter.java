/*
 * Shows a list of Record entries, each row with an avatar, name, time, position label, text, and a
 * grid of attached photos. Avatars load through the Universal Image Loader singleton, which the
 * constructor sets up with Bimp.configImageLoader before any row is bound. A record's photo URLs
 * arrive as one '#'-separated string. That string is split into a list that feeds a new
 * GridViewImgAdapter, and tapping a grid cell passes its index and the full URL array to
 * Photoview_Activity.imageBrower.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVERIA.help.Bimp;
import com.ALVERIA.help.FollowGridView;
import com.ALVERIA.help.Photoview_Activity;
import com.ALVERIA.info.Record;
import com.ALVERIA.marketing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	private List<Record> list;

	private LayoutInflater inflater;

	/**
	 * Scratch field overwritten by each getView call; it only means the record being bound.
	 */
	private Record record;

	private GridViewImgAdapter imgAdapter;

	Context context;

	public RecordAdapter(Context context, List<Record> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		// Configures the image loader so that displayImage calls in getView have a set-up instance
		// to use.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Rebuilt on every bind. It shows luka_5 while loading and on failure, caches in memory
		// but not on disk, and decodes as RGB_565 at 2 bytes per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.luka_5)
				.showImageOnFail(R.drawable.luka_5).cacheInMemory(true)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_list_business_details, null);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_position = (TextView) convertView
					.findViewById(R.id.tv_position);
			holder.tv_summary = (TextView) convertView
					.findViewById(R.id.tv_summary);
			holder.gridview = (FollowGridView) convertView
					.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		record = list.get(position);

		holder.tv_name.setText(record.getName());
		holder.tv_time.setText(record.getTime());
		holder.tv_position.setText("职位：" + record.getJb());
		holder.tv_summary.setText(record.getContent());

		// 头像显示
		String path = record.getHimgurl();
		// An empty URL means no avatar, and the placeholder is set explicitly so a recycled row
		// does not keep the previous record's image.
		if (!path.equals("")) {
			ImageLoader.getInstance().displayImage(path, holder.img_icon,
					options);
		} else {
			holder.img_icon.setImageResource(R.drawable.luka_5);
		}

		// 照片显示
		final List<String> imglist = new ArrayList<String>();
		String imgpath = record.getImgurl();
		if (!imgpath.equals("")) {
			// For example "a.jpg#b.jpg" gives ["a.jpg","b.jpg"], and a string without '#' becomes
			// a single entry; split drops trailing empty pieces, so "a#b#" also yields two.
			if (imgpath.contains("#")) {
				String[] paths = record.getImgurl().split("#");
				for (int i = 0; i < paths.length; i++) {
					imglist.add(paths[i]);
				}

			} else {
				imglist.add(imgpath);
			}

			// Copied into a final array so the click listener below can capture it.
			final String urls[] = new String[imglist.size()];
			for (int j = 0; j < imglist.size(); j++) {
				urls[j] = imglist.get(j);
			}

			// A new image adapter is created per bind and replaces the one a recycled row had.
			imgAdapter = new GridViewImgAdapter(context, imglist);
			holder.gridview.setAdapter(imgAdapter);
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int itemPosition, long id) {
							// itemPosition indexes urls, since the grid's adapter was built from
							// the same imglist order.
							Photoview_Activity.imageBrower(context, itemPosition, urls);
						}
					});
		} else {
			// Hiding the grid keeps a recycled row from showing the previous record's photos.
			holder.gridview.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img_icon;
		TextView tv_name;
		TextView tv_time;
		TextView tv_position;
		TextView tv_summary;
		FollowGridView gridview;
	}
}
