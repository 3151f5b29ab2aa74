/*
 * Runs the login screen. A tap on the login button validates the trimmed user name and password,
 * shows a progress dialog and sends them through IregisterService.sign. On a code 200 / info 0
 * reply, the "res" object becomes a Sign. Its fields go into the "userInfo" preferences and the
 * static fields before HomepageActivity opens and this screen finishes. Other code/info pairs,
 * parse errors and network failures end in a toast.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ALVERIA.StartPage.ToastHelper;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.Sign;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 登录
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{

	/** 登录用户的id，等级，区域id，区域 **/
	public static String manid = "", level = "", zoneid = "", zone = "";
	private EditText et_user,et_password;//用户名，密码
	private Button btn_login;
	private ProgressDialog proDialog;
	/**
	 * Set by onClick just before Sign() runs; Sign() reads these fields rather than taking
	 * parameters.
	 */
	private String user,password;

	/** 当前窗口加载相应布局 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViews();
		addListeners();
	}
	/** 绑定视图 **/
	public void findViews() {
		et_user = (EditText) findViewById(R.id.et_user);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
	}
	/** 绑定监听器 **/
	public void addListeners() {
		btn_login.setOnClickListener(this);
	}
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Trimming makes input of only spaces count as empty, so it is caught by the checks
			// below.
			user = et_user.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if(user.equals("")){
				ToastHelper.show(MainActivity.this, "请输入用户名");
			}else if(password.equals("")){
				ToastHelper.show(MainActivity.this, "请输入密码");
			}else{
				// Kept in a field so both callbacks in Sign() can dismiss it.
				proDialog = ProgressDialog.show(this, "","正在登录...");//等待框
				Sign();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 登录
	 */
	private void Sign() {
		IregisterService.sign(this, HttpStatic.appkey, HttpStatic.appsecret, user, password, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("登录_____" + responseString);
				// Dismissed before parsing, so the dialog closes even when the reply cannot be
				// parsed.
				proDialog.dismiss();
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					// fastjson's getIntValue yields 0 for an absent key, so a reply without "info"
					// reads as info 0.
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					// Both values must match. For example, code 300 with info 7 shows the
					// wrong-password toast, and code 200 with info 6 falls to the generic failure.
					if (code == 200 && info == 0) {
						// 请求成功
						JSONObject jsonObSign = jsonObject.getJSONObject("res");
						// The "res" object is written back to a string and parsed again as a Sign
						// bean.
						Sign sign = JSONObject.parseObject(jsonObSign.toString(), Sign.class);
						// Saved before HomepageActivity starts, so the next screen can already
						// read the stored values.
						saveUserInfo(sign);
						startActivity(new Intent(MainActivity.this, HomepageActivity.class));
						// Finishing removes the login screen, so Back from the home screen does
						// not return here.
						finish();
					} else if (code == 300 && info == 6) {
						ToastHelper.show(MainActivity.this, "用户不存在");
					} else if (code == 300 && info == 7) {
						ToastHelper.show(MainActivity.this, "密码错误");
					} else if (code == 300 && info == 1) {
						ToastHelper.show(MainActivity.this, "参数错误");
					} else if (code == 300 && info == 2) {
						ToastHelper.show(MainActivity.this, "无权访问");
					} else {
						ToastHelper.show(MainActivity.this, "登录失败");
					}
				}catch(Exception e){
					ToastHelper.show(MainActivity.this, "登录失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Reached on transport errors and HTTP error statuses, where no JSON is examined.
				proDialog.dismiss();
				ToastHelper.show(MainActivity.this, "网络连接失败");
			}
		});
	}
	/**
	 * 保存登录用户的信息
	 */
	private void saveUserInfo(Sign sign) {
		// The same "userInfo" file is read by UrseActivity and RecordActivity; the name is stored
		// under "Tname".
		SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
		editor.putString("manid", sign.getManid());
		editor.putString("level", sign.getLevel());
		editor.putString("zoneid", sign.getZoneid());
		editor.putString("zone", sign.getZone());
		editor.putString("Tname", sign.getName());
		editor.putString("user", sign.getUser());
		editor.putString("phone", sign.getPhone());
		editor.putString("jb", sign.getJb());
		editor.putString("himgurl", sign.getHimgurl());
		// commit() writes synchronously, so the values are on disk before the next screen starts.
		editor.commit();
		// The static copies hold four of the stored values for this process only; they stay ""
		// until a login succeeds, while the preferences outlive restarts.
		manid = sign.getManid();
		level = sign.getLevel();
		zoneid = sign.getZoneid();
		zone = sign.getZone();
	}
}
