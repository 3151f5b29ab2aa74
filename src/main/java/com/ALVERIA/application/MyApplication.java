/*
 * Runs once when the process starts and before any activity, so Upload.dbHelper and the image
 * loader are ready for every screen.
 */
package com.ALVERIA.application;

import android.app.Application;

import com.ALVERIA.db.DBHelper;
import com.ALVERIA.help.Bimp;
import com.ALVERIA.marketing.Upload;

/**
 * 启动时创建本地数据库（Upload.dbHelper）并配置图片加载器
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Upload.dbHelper = new DBHelper(this);
		Bimp.configImageLoader(this);
	}
}
