/*
 * Two image helpers: a one-time setup of the shared Universal Image Loader instance, and copying
 * an image picked through a content Uri into a file the app owns.
 */
package com.ALVERIA.help;

import android.content.Context;
import android.net.Uri;

import com.ALVERIA.marketing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
		// MyApplication and several activities all call this, so the check makes later calls keep
		// the first configuration.
		if (!ImageLoader.getInstance().isInited()) {
			// 默认显示选项：地址为空时显示 icon_empty
			ImageLoader.getInstance().init(
					new ImageLoaderConfiguration.Builder(context.getApplicationContext())
							.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
									.showImageForEmptyUri(R.drawable.icon_empty).build())
							.build());
		}
	}

	/**
	 * 把选中的图片（content Uri）复制到应用自己的文件里
	 */
	public static File copyImage(Context context, Uri uri, File file) throws IOException {
		// Streams the content in 8 KB chunks into file and returns that same File, which callers
		// keep as the saved image.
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
