/*
 * Binds a list of AccountNumber records to account rows showing job, name, phone and zone text,
 * plus an avatar loaded through ImageLoader. The constructor configures image loading via Bimp.
 * getView inflates item_zhanghao once per recycled row, caches its views in a ViewHolder tag and
 * refills them for the current position.
 */
package com.ALVERIA.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVERIA.help.Bimp;
import com.ALVERIA.info.AccountNumber;
import com.ALVERIA.marketing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AccountNumberAdapter extends BaseAdapter {
	Context context;
	private List<AccountNumber> list;
	private LayoutInflater inflater;
	/**
	 * accountNumber and path hold the last bound row's values; each getView call overwrites them.
	 */
	private AccountNumber accountNumber;
	private String path;

	public AccountNumberAdapter(Context context, List<AccountNumber> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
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
		// Ids are positions, so they shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DisplayImageOptions options;
		// Rebuilt per row: luka_5 while loading and on failure, memory cache only, RGB_565
		// decoding.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.luka_5)
				.showImageOnFail(R.drawable.luka_5).cacheInMemory(true)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		ViewHolder holder;
		// Views are looked up only on first inflate; reused rows take them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_zhanghao, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_level);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_Address = (TextView) convertView
					.findViewById(R.id.tv_Address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind sets all four texts and the image, so nothing from a recycled row's previous
		// record stays visible.
		accountNumber = list.get(position);
		holder.tv_level.setText("职位：" + accountNumber.getJb());
		holder.tv_name.setText(accountNumber.getName().toString());
		holder.tv_phone.setText("联系电话："+accountNumber.getPhone().toString());
		holder.tv_Address.setText(accountNumber.getZone().toString());

		path = accountNumber.getHimgurl().toString();
		// An empty URL shows the placeholder. Otherwise the first "manuser" is rewritten to
		// "smanuser" before the asynchronous load.
		if(!path.equals("")){
			String mpath=path.replaceFirst("manuser", "smanuser");
			ImageLoader.getInstance().displayImage(mpath, holder.img, options);		
		}else{
			holder.img.setImageResource(R.drawable.luka_5);
		}
	
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView tv_level;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_Address;
	}

}
