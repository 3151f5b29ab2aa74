/*
 * Shows the home menu, where six image tiles each open a module screen, except the settings tile,
 * which only shows a notice. The back key is handled by a two-press exit. The first press sets the
 * static isExit flag, shows a hint and schedules a Timer that clears the flag after 2000 ms. A
 * second press inside that window finishes the activity and calls System.exit(0).
 */
package com.ALVERIA.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 *
 */
public class HomepageActivity extends BaseActivity implements View.OnClickListener{

	private ImageView img_luru,img_shenhe,img_guanli,img_renling,img_geren,img_shezhi;
	/**
	 * Static, so the pending-exit state is shared by every instance and is reset from the Timer's
	 * own thread.
	 */
	private static Boolean isExit = false;

	/** 当前窗口加载相应布局 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		findViews();
		addListeners();
	}
	/** 绑定视图 **/
	public void findViews() {
		img_luru = (ImageView) findViewById(R.id.img_luru);
		img_shenhe = (ImageView) findViewById(R.id.img_shenhe);
		img_guanli = (ImageView) findViewById(R.id.img_guanli);
		img_renling = (ImageView) findViewById(R.id.img_renling);
		img_geren = (ImageView) findViewById(R.id.img_geren);
		img_shezhi = (ImageView) findViewById(R.id.img_shezhi);
	}
	/** 绑定监听器 **/
	public void addListeners() {
		img_luru.setOnClickListener(this);
		img_shenhe.setOnClickListener(this);
		img_guanli.setOnClickListener(this);
		img_renling.setOnClickListener(this);
		img_geren.setOnClickListener(this);
		img_shezhi.setOnClickListener(this);
	}
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_luru:// 商户录入
			startActivity(new Intent(HomepageActivity.this, BusinessInputActivity.class));
			break;
		case R.id.img_shenhe:// 商户审核
			startActivity(new Intent(HomepageActivity.this, MerchantAuditActivity.class));
			break;
		case R.id.img_guanli:// 商户管理
			startActivity(new Intent(HomepageActivity.this, BusinessManagementActivity.class));
			break;
		case R.id.img_renling:// 人员管理
			startActivity(new Intent(HomepageActivity.this, AccountManagementActivity.class));
			break;
		case R.id.img_geren:// 个人信息
			startActivity(new Intent(HomepageActivity.this, UrseActivity.class));
			break;
		case R.id.img_shezhi:// 系统设置
			Toast.makeText(HomepageActivity.this, "此功能暂未开放", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// 当被点击的键为返回键的时候
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitBy2Cilck(); // 调用双击退出函数
		}
		// Every key, back included, returns false, and super.onKeyDown is never called.
		return false;
	}
	/** 双击退出函数 **/
	private void exitBy2Cilck() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(HomepageActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer timer = new Timer();
			// Each first press creates a new Timer, and the task cancels it after clearing the
			// flag, which ends that timer's thread.
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					isExit = false; // 取消退出
					timer.cancel(); // 结束计时线程
				}
			}, 2000); // 2秒后取消退出状态
		}
		else {
			finish();
			// System.exit ends the whole process after this activity finishes.
			System.exit(0);
		}

	}
}
