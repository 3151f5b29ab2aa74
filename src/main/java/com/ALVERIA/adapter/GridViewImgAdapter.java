/*
 * Shows a grid of images, one cell per address string in the list, loaded through Universal Image
 * Loader. Each getView builds display options that show the tutu drawable while loading and on
 * failure, cache in memory only, and decode as RGB_565. Cells are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ALVERIA.marketing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 跟进记录的图片格子：一格一张图片，按地址加载
 */
public class GridViewImgAdapter extends BaseAdapter {
	Context context;
	private List<String> list;
	private LayoutInflater inflater;

	public GridViewImgAdapter(Context context, List<String> list) {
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

		// RGB_565 uses two bytes per pixel instead of four, halving memory for the memory-cached
		// thumbnails at the cost of the alpha channel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tutu)
				.showImageOnFail(R.drawable.tutu).cacheInMemory(true)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 带上 parent 才会用到布局里的 80dp 宽高
			convertView = inflater.inflate(R.layout.item_grid_img, parent, false);
			holder.img_grid = (ImageView) convertView.findViewById(R.id.img_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled cell gets the image for its new position here, so the ImageView always shows
		// the address at this position.
		ImageLoader.getInstance().displayImage(list.get(position),
				holder.img_grid, options);

		return convertView;
	}

	static class ViewHolder {
		ImageView img_grid;
	}

}
