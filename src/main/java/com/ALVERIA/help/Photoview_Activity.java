/*
 * Full-screen image viewer: imageBrower packs a position and an array of image addresses into the
 * intent, onCreate shows the address at that position, and a tap on the image finishes the
 * activity.
 */
package com.ALVERIA.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ALVERIA.marketing.BaseActivity;
import com.ALVERIA.marketing.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图浏览：显示 urls[position]，点击关闭
 */
public class Photoview_Activity extends BaseActivity implements View.OnClickListener {
	private ImageView img_photo;

	/**
	 * 打开大图浏览界面
	 */
	public static void imageBrower(Context context, int position, String[] urls) {
		Intent intent = new Intent(context, Photoview_Activity.class);
		intent.putExtra("position", position);
		intent.putExtra("urls", urls);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		findViews();
		addListeners();
		// Sets up the loader here as well, so displayImage has a configured instance even when
		// this screen is the first to need it.
		Bimp.configImageLoader(this);
		String[] urls = getIntent().getStringArrayExtra("urls");
		int position = getIntent().getIntExtra("position", 0);
		// Missing or out-of-range extras leave the image empty instead of throwing; e.g. position
		// 3 with two addresses shows nothing.
		if (urls != null && position >= 0 && position < urls.length) {
			ImageLoader.getInstance().displayImage(urls[position], img_photo);
		}
	}

	@Override
	public void findViews() {
		img_photo = (ImageView) findViewById(R.id.img_photo);
	}

	@Override
	public void addListeners() {
		img_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
