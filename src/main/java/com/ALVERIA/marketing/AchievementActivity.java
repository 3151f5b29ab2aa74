/*
 * Shows one person's performance summary. The caller's "manid" extra is read and posted with the
 * app key and secret. A successful response's res object is parsed into a QuerySubordinates and
 * copied into the text views. onCreate finds the views and reads manid before the request, because
 * both are needed by then.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.HttpUtil;
import com.ALVERIA.info.QuerySubordinates;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class AchievementActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_back;
	private TextView tv_name,tv_level,tv_superior,tv_region,tv_protocolMerchant,tv_nonAgreementMerchants,
	                 tv_pendingAudit,tv_unclaimed,tv_yeji;
	/**
	 * Taken from the "manid" intent extra; null when the caller passed none.
	 */
	private String manid="";
	private QuerySubordinates subordinates;
	private ProgressDialog proDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performance_query);
		
		findViews();
		addListeners();
		getIntentS();
		httpAchievement();
	}

	@Override
	public void findViews() {
		
		tv_name	=(TextView) findViewById(R.id.tv_name);
		tv_level	=(TextView) findViewById(R.id.tv_level);
		tv_superior	=(TextView) findViewById(R.id.tv_superior);
		tv_region	=(TextView) findViewById(R.id.tv_region);
		tv_protocolMerchant	=(TextView) findViewById(R.id.tv_protocolMerchant);
		tv_nonAgreementMerchants	=(TextView) findViewById(R.id.tv_nonAgreementMerchants);
		tv_pendingAudit	=(TextView) findViewById(R.id.tv_pendingAudit);
		tv_unclaimed	=(TextView) findViewById(R.id.tv_unclaimed);
		tv_yeji			=(TextView) findViewById(R.id.tv_yeji);
		img_back		=(ImageView) findViewById(R.id.img_back);
	}

	@Override
	public void addListeners() {
		img_back.setOnClickListener(this);
	}
	
	private void getIntentS(){
		manid=getIntent().getStringExtra("manid");
	}
	
	/**
	 * The progress dialog is shown before the request, and both the success and failure callbacks
	 * dismiss it.
	 */
	private void httpAchievement(){
		proDialog=ProgressDialog.show(this, "", "正在加载...");
		RequestParams params =new RequestParams();
		params.put("manid",manid);
		params.put("appkey",HttpStatic.appkey);
		params.put("appsecret",HttpStatic.appsecret);
		achievement(params);
	}
	
	/**
	 * Needs subordinates to be set, so it runs only after a successful parse.
	 */
	private void data(){
		
		tv_name.setText(subordinates.getName());
		tv_level.setText(subordinates.getJb());
		tv_superior.setText(subordinates.getHighupname());
		tv_region.setText(subordinates.getZone());
		tv_protocolMerchant.setText(subordinates.getXieyinum());
		tv_nonAgreementMerchants.setText(subordinates.getFeixieyinum());
		tv_pendingAudit.setText(subordinates.getDaishenhe());
		tv_unclaimed.setText(subordinates.getDairenling());
		tv_yeji.setText(subordinates.getYeji());
	}

	@Override
	public void onClick(View v) {
		
		  switch (v.getId()) {
		  case R.id.img_back:
			  finish();
		  break;

		  }
		
	}
	
	/**
	 * Success is code 200 with info 0. Code 300 with info 1, 2, 5 or 6 gets its own toast, and any
	 * other pair gets the generic one. Parse exceptions are swallowed, leaving the views
	 * unchanged.
	 */
	private void achievement(RequestParams params){
		
		HttpUtil.post(this, "https://app.sales-portal.example/salemanager/yejiser.php/", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseBody) {
				System.out.println("achievement___"+responseBody);
				proDialog.dismiss();
				try {
					JSONObject jsonObject = JSONObject.parseObject(responseBody);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					if (code==200 && info==0) {
						
						JSONObject jsonObAchievement = jsonObject.getJSONObject("res");
						subordinates= JSONObject.parseObject(jsonObAchievement.toString(), QuerySubordinates.class);
						data();
					}else if (code==300 && info==1) {
						Toast.makeText(AchievementActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					}else if (code==300 && info==2) {
						Toast.makeText(AchievementActivity.this, "无权访问", Toast.LENGTH_SHORT).show();
					}else if (code==300 && info==5) {
						Toast.makeText(AchievementActivity.this, "数据库错误", Toast.LENGTH_SHORT).show();
					}else if (code==300 && info==6) {
						Toast.makeText(AchievementActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(AchievementActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable error) {
				proDialog.dismiss();
				 
			}
		});
	}

}
