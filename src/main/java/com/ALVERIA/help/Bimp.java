package com.ALVERIA.help;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器配置
 */
public class Bimp {

	/**
	 * 初始化 ImageLoader，已初始化过则不再重复
	 */
	public static void configImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * 配置 ImageLoader（同 configImageLoader）
	 */
	public static void PeiZhiImageLoader(Context context) {
		configImageLoader(context);
	}
}
