/*
 * Shows and edits the logged-in user's profile. Name, phone, job title, zone, avatar URL and manid
 * are read from the "userInfo" preferences written at login. Three independent server calls are
 * available: save name and phone, change the password, and upload a new avatar after picking an
 * image from the gallery. Each call shows the shared progress dialog, and both of its callbacks
 * dismiss it. A successful save or avatar change updates the fields and the preferences together.
 * Codes a call does not handle itself are turned into toasts by failure().
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.help.Bimp;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;

/**
 * 个人信息
 */
public class UrseActivity extends BaseActivity implements View.OnClickListener{

	private ImageView img_back,img_head;//返回，头像
	private TextView tv_title,tv_jb,tv_zone;//标题，职位，区域
	private EditText et_name,et_phone;//姓名，电话
	private EditText et_oldpass,et_newpass,et_newpass2;//原密码，新密码，确认新密码
	private Button btn_save,btn_password;//保存信息，修改密码
	/**
	 * One field serves all three requests; each callback dismisses whichever dialog was shown
	 * last.
	 */
	private ProgressDialog proDialog;
	/**
	 * manid is read once in onCreate and sent with every request. name, phone and himgurl change
	 * only after the server confirms an edit.
	 */
	private String manid = "",name = "",phone = "",himgurl = "";

	/** 当前窗口加载相应布局 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urse);
		findViews();
		addListeners();
		// Must follow findViews(), because it writes into the views found there.
		getSharedPreferences();
	}
	/** 绑定视图 **/
	public void findViews() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_jb = (TextView) findViewById(R.id.tv_jb);
		tv_zone = (TextView) findViewById(R.id.tv_zone);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_oldpass = (EditText) findViewById(R.id.et_oldpass);
		et_newpass = (EditText) findViewById(R.id.et_newpass);
		et_newpass2 = (EditText) findViewById(R.id.et_newpass2);
		btn_password = (Button) findViewById(R.id.btn_password);
	}
	/** 绑定监听器 **/
	public void addListeners() {
		tv_title.setText("个人信息");
		img_back.setOnClickListener(this);
		img_head.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_password.setOnClickListener(this);
	}
	/**
	 * 获取登录用户的信息
	 */
	private void getSharedPreferences() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		manid = sp.getString("manid", "");
		name = sp.getString("Tname", "");
		phone = sp.getString("phone", "");
		himgurl = sp.getString("himgurl", "");
		et_name.setText(name);
		et_phone.setText(phone);
		tv_jb.setText(sp.getString("jb", ""));
		tv_zone.setText(sp.getString("zone", ""));
		// Runs after himgurl is loaded, since showHead() decides from that field.
		showHead();
	}
	/**
	 * 头像显示
	 */
	private void showHead() {
		// A null or empty URL shows the default drawable without touching ImageLoader.
		if(himgurl != null && !himgurl.equals("")){
			// Runs before each getInstance().displayImage call, which needs the loader configured
			// first.
			Bimp.configImageLoader(this);
			// The default head appears while loading and on failure. Caching is in memory only.
			// RGB_565 uses 2 bytes per pixel instead of 4, so a 200x200 head takes 80,000 bytes
			// rather than 160,000.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.luka_5)
					.showImageOnFail(R.drawable.luka_5).cacheInMemory(true)
					.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(himgurl, img_head, options);
		}else{
			img_head.setImageResource(R.drawable.luka_5);
		}
	}
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_head:// 选择头像
			// Request code 1 is the one onActivityResult checks for.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_save:// 保存姓名电话
			// The local name and phone stay unchanged here; EditInformation updates them only
			// after the server confirms.
			String newname = et_name.getText().toString().trim();
			String newphone = et_phone.getText().toString().trim();
			if(newname.equals("")){
				Toast.makeText(UrseActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else if(newphone.equals("")){
				Toast.makeText(UrseActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
			}else{
				proDialog = ProgressDialog.show(this, "","正在修改...");//等待框
				EditInformation(newname, newphone);
			}
			break;
		case R.id.btn_password:// 修改密码
			String oldpass = et_oldpass.getText().toString().trim();
			String newpass = et_newpass.getText().toString().trim();
			String newpass2 = et_newpass2.getText().toString().trim();
			// The checks run in order and the first failure wins. For example, with all three
			// filled but the new ones differing, only the mismatch toast shows and no request is
			// sent.
			if(oldpass.equals("")){
				Toast.makeText(UrseActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
			}else if(newpass.equals("")){
				Toast.makeText(UrseActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
			}else if(newpass2.equals("")){
				Toast.makeText(UrseActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
			}else if(!newpass.equals(newpass2)){
				Toast.makeText(UrseActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}else{
				proDialog = ProgressDialog.show(this, "","正在修改...");//等待框
				ModifyPassword(oldpass, newpass);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 修改姓名电话
	 */
	private void EditInformation(final String newname, final String newphone) {
		IregisterService.EditInformation(this, HttpStatic.appkey, HttpStatic.appsecret, manid, newname, newphone, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("编辑信息_____" + responseString);
				proDialog.dismiss();
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					if (code == 200 && info == 0) {
						// 请求成功
						name = newname;
						phone = newphone;
						getSharedPreferences("userInfo", MODE_PRIVATE).edit()
								.putString("Tname", name).putString("phone", phone).commit();
						Toast.makeText(UrseActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					} else {
						failure(code, info);
					}
				}catch(Exception e){}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				proDialog.dismiss();
				Toast.makeText(UrseActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 修改密码
	 */
	private void ModifyPassword(String oldpass, String newpass) {
		IregisterService.ModifyPassword(this, HttpStatic.appkey, HttpStatic.appsecret, manid, oldpass, newpass, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("修改密码_____" + responseString);
				proDialog.dismiss();
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					if (code == 200 && info == 0) {
						// 请求成功
						et_oldpass.setText("");
						et_newpass.setText("");
						et_newpass2.setText("");
						Toast.makeText(UrseActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 8) {
						Toast.makeText(UrseActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
					} else {
						failure(code, info);
					}
				}catch(Exception e){}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				proDialog.dismiss();
				Toast.makeText(UrseActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 修改头像
	 */
	private void XiugaiTouxiang(File file) {
		IregisterService.XiugaiTouxiang(this, HttpStatic.appkey, HttpStatic.appsecret, manid, file, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("修改头像_____" + responseString);
				proDialog.dismiss();
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					if (code == 200 && info == 0) {
						// 请求成功
						himgurl = jsonObject.getJSONObject("res").getString("himgurl");
						getSharedPreferences("userInfo", MODE_PRIVATE).edit()
								.putString("himgurl", himgurl).commit();
						showHead();
						Toast.makeText(UrseActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
					} else {
						failure(code, info);
					}
				}catch(Exception e){}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				proDialog.dismiss();
				Toast.makeText(UrseActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 修改失败的提示
	 */
	private void failure(int code, int info) {
		// Example: code 300 with info 2 shows "无权访问", while any unlisted pair, including code 200
		// with a nonzero info, shows "修改失败".
		if (code == 300 && info == 1) {
			Toast.makeText(UrseActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		} else if (code == 300 && info == 2) {
			Toast.makeText(UrseActivity.this, "无权访问", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(UrseActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed pick for request 1 with a URI is handled; a cancelled pick returns
		// RESULT_CANCELED and is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// 把选中的图片复制到应用自己的文件里再上传
			try {
				// The fixed name avatar.jpg in the app's files directory means each pick
				// overwrites the previous copy; the upload then gets a File rather than a content
				// URI.
				File file = Bimp.copyImage(this, data.getData(), new File(getFilesDir(), "avatar.jpg"));
				// The dialog is shown only after the copy succeeds; if copyImage throws, the catch
				// shows a toast and no dialog.
				proDialog = ProgressDialog.show(this, "","正在上传...");//等待框
				XiugaiTouxiang(file);
			} catch (Exception e) {
				Toast.makeText(UrseActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
