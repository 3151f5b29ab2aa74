/*
 * Shows one merchant's pending store audit and lets the user approve or reject it. onCreate binds
 * the views, loads manid from the "userInfo" preferences, then fills name, phone and the
 * business-licence image from the Examine passed as the "modle" extra, which also supplies the id
 * sent with both requests. Approve calls StoreAudit; reject opens a dialog whose confirm button
 * reads a reason and calls NotThrough. Both replies are read as code/info pairs, and code 200 with
 * info 0 closes the screen.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.dialog.ScCustomDialog;
import com.ALVERIA.help.Bimp;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.Examine;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class MerchantAuditXqActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_back;    //头部标题返回按钮
	private TextView tv_name,tv_phone;
	private Button btn_no,btn_yes;
	private ImageView img_BusinessLicense;  //营业执照图片
	private ProgressDialog proDialog; //加载进度框
	/*
	 *  营业执照地址
	 */
	private String path = "";
	/**
	 * manid comes from preferences and id from the intent extra; both start empty, so a screen
	 * opened without the extra sends an empty id.
	 */
	private String manid = "",sid = "",id="",reason = "";
	/*
	 *  不通过理由
	 */
	private ScCustomDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenhexinxi);
		findViews();
		addListeners();
		// Runs in onCreate, before any button can be pressed, so manid is already set when
		// StoreAudit or NotThrough builds its request.
		getSharedPreferences();
		getIntentS();
	}
	@Override
	public void findViews() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_no = (Button) findViewById(R.id.btn_no);
		btn_yes = (Button) findViewById(R.id.btn_yes);
		img_BusinessLicense = (ImageView) findViewById(R.id.img_BusinessLicense);
	}
	@Override
	public void addListeners() {
		img_back.setOnClickListener(this);
		btn_no.setOnClickListener(this);
		btn_yes.setOnClickListener(this);
	}
	/*
	 *  接收到意图
	 */
	private void getIntentS() {
		Examine e =(Examine) getIntent().getSerializableExtra("modle");
		// The extra is optional: when it is null the fields keep their empty defaults and the
		// views keep their layout content.
		if(e!=null){
			id = e.getId();
			sid =e.getSid();
			tv_name.setText(e.getCharname());
			tv_phone.setText(e.getCharphone());
			path = e.getYyzzurl();
			// Both a null and an empty URL skip the network load and show the tutu placeholder
			// directly.
			if(path!=null&&!path.equals("")){
				// Runs before ImageLoader.getInstance() is used for display a few lines below.
				Bimp.configImageLoader(this);
				// Memory-only caching in RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888)
				// keeps the licence image lighter, and it is fetched again once evicted from
				// memory.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tutu)
				.showImageOnFail(R.drawable.tutu)
				.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
				.cacheOnDisk(false)                          //设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();                                  //创建配置过得DisplayImageOption对象
				ImageLoader.getInstance().displayImage(path, 
						img_BusinessLicense,options);
			}else{
				img_BusinessLicense.setImageResource(R.drawable.tutu);
			}
		}
	}
	// 解析json
		private void jsonjiexi(String data) {
			JSONObject jsonObject = JSONObject.parseObject(data);
			// fastjson's getIntValue yields 0 for a missing key, so a reply lacking code and info
			// reads as 0/0 and ends in the final 数据异常 toast; only 200/0 closes the activity.
			int code = jsonObject.getIntValue("code");
			int info = jsonObject.getIntValue("info");
			if (code == 200 && info == 0) {
				Toast.makeText(this, "通过审核", Toast.LENGTH_SHORT).show();
				finish();
			}else if(code == 300 && info == 1){
				Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(code == 300 && info == 2){
				Toast.makeText(this, "无权访问", Toast.LENGTH_SHORT).show();
			}else if(code == 300 && info == 4){
				Toast.makeText(this, "没有找到店铺数据", Toast.LENGTH_SHORT).show();
			}else if(code == 300 && info == 5){
				Toast.makeText(this, "写入失败", Toast.LENGTH_SHORT).show();
			}else if(code == 300 && info == 15){
				Toast.makeText(this, "权限不够", Toast.LENGTH_SHORT).show();
			}else if(code == 300 && info == 33){
				Toast.makeText(this, "该信息已经被其处理", Toast.LENGTH_SHORT).show();
			}else if(code == 300 && info == 40){
				Toast.makeText(this, "客户端创建的店铺必须3级以上权限", Toast.LENGTH_SHORT).show();
			}else if(code == 300 && info == 55){
				Toast.makeText(this, "该店铺已经完成审核", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
			}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
        case R.id.btn_no:  //  不通过的按钮
        	// A new dialog is built on every press, and its confirm button and reason field are
        	// reached through ScCustomDialog's static quedin and et_reason, so the listener is
        	// bound again each time.
        	dialog = new ScCustomDialog(this,
					R.style.mystyle, R.layout.customdialog_no);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			// 为确认按钮添加事件,提交不通过理由
			ScCustomDialog.quedin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// An empty trimmed reason is still sent.
					reason = ScCustomDialog.et_reason.getText().toString().trim();
					proDialog = ProgressDialog.show(MerchantAuditXqActivity.this, "",
							"请稍后...");
					NotThrough();
				}
			});
			break;
        case R.id.btn_yes: //   通过的按钮网络请求
        	// The progress dialog is shown before the request so the response handlers have a
        	// proDialog to dismiss.
        	proDialog = ProgressDialog.show(this, "",
					"请稍后...");
        	StoreAudit();
			break;
		default:
			break;
		}
	}
	 private void StoreAudit() {
		 IregisterService.StoreAudit(this, HttpStatic.appkey, HttpStatic.appsecret,manid,id, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					System.out.println("StoreAudit___"+responseString);
					try {
						// Dismissing first closes the spinner even when parsing throws; the empty
						// catch then leaves the screen open with no message.
						proDialog.dismiss();
						jsonjiexi(responseString);
					} catch (Exception e) {
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// On failure the spinner closes with no message, leaving the screen ready for
					// another try.
					proDialog.dismiss();
				}
			});
	 }
	 /**
	  * 不通过
	  */
	 private void NotThrough() {
		 IregisterService.NotThrough(this, HttpStatic.appkey, HttpStatic.appsecret,manid,id, reason, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Only the spinner closes here; the reason dialog stays open so the reason can be
				// submitted again.
				proDialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("NotThrough___"+responseString);
				try {
					dialog.dismiss();
					proDialog.dismiss();
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					// Unlike StoreAudit's jsonjiexi, success here closes the screen without a
					// toast; the error mapping is otherwise the same.
					if (code == 200 && info == 0) {
						finish();
					}else if(code == 300 && info == 1){
						Toast.makeText(MerchantAuditXqActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					}else if(code == 300 && info == 2){
						Toast.makeText(MerchantAuditXqActivity.this, "无权访问", Toast.LENGTH_SHORT).show();
					}else if(code == 300 && info == 4){
						Toast.makeText(MerchantAuditXqActivity.this, "没有找到店铺数据", Toast.LENGTH_SHORT).show();
					}else if(code == 300 && info == 5){
						Toast.makeText(MerchantAuditXqActivity.this, "写入失败", Toast.LENGTH_SHORT).show();
					}else if(code == 300 && info == 15){
						Toast.makeText(MerchantAuditXqActivity.this, "权限不够", Toast.LENGTH_SHORT).show();
					}else if(code == 300 && info == 33){
						Toast.makeText(MerchantAuditXqActivity.this, "该信息已经被其处理", Toast.LENGTH_SHORT).show();
					}else if(code == 300 && info == 40){
						Toast.makeText(MerchantAuditXqActivity.this, "客户端创建的店铺必须3级以上权限", Toast.LENGTH_SHORT).show();
					}else if(code == 300 && info == 55){
						Toast.makeText(MerchantAuditXqActivity.this, "该店铺已经完成审核", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(MerchantAuditXqActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/*
	 * 获取手机存储的值
	 */	    
	private void getSharedPreferences(){
      SharedPreferences preferences = getSharedPreferences(
			  "userInfo", MODE_PRIVATE);
      // Empty when the key was never stored; the requests then carry an empty manid.
      manid = preferences.getString("manid", "");
	}
}
