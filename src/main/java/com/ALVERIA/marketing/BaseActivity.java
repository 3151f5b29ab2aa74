/*
 * Base for the app's screens: each subclass implements findViews and addListeners and can ask
 * isNetworkAvailable, which simply returns NetUtils.isNetworkConnected.
 */
package com.ALVERIA.marketing;

import android.app.Activity;
import android.content.Context;

import com.finddreams.network.NetUtils;

/**
 * 所有界面的基类：子类先 findViews() 找控件，再 addListeners() 加监听。
 */
public abstract class BaseActivity extends Activity {

	public abstract void findViews();

	public abstract void addListeners();

	/**
	 * 判断网络是否可用（与 NetUtils.isNetworkConnected 同一检查）
	 */
	public boolean isNetworkAvailable(Context context) {
		return NetUtils.isNetworkConnected(context);
	}
}
