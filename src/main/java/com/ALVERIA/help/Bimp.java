package com.ALVERIA.help;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

	/**
	 * 把选中的图片（content Uri）复制到应用自己的文件里
	 */
	public static File copyImage(Context context, Uri uri, File file) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		return file;
	}
}
