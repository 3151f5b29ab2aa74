/*
 * Lists the merchants kept in the local database and uploads those still marked "未上传". All pending
 * rows are sent at once through IregisterService.input. Each reply, success or failure, goes
 * through answered(). answered() compares the shared counters and, once all replies are in, closes
 * the dialog. It then either broadcasts "cn.abel.action.broadcast" with "已上传" (only when every row
 * succeeded) or shows a failure toast. The counters also block a new batch while one is still
 * running.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ALVERIA.adapter.UploadAdapter;
import com.ALVERIA.db.DBHelper;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.Businessbb;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * 批量上传（无网络时保存在本地的商户）
 */
public class Upload extends BaseActivity implements View.OnClickListener{

	/** 本地数据库，由MyApplication创建 **/
	public static DBHelper dbHelper;
	private ImageButton imgbtn_back;
	private ListView list_upload;
	private Button btn_upload;
	private UploadAdapter adapter;
	private ProgressDialog proDialog;
	/**
	 * All start at 0, so answered < total is false for the first batch.
	 */
	private int total,answered,succeeded;//要上传的条数，已回复的条数，成功的条数

	/** 当前窗口加载相应布局 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload);
		findViews();
		addListeners();
		// The list shows every Businessbb row, uploaded or not; dbHelper must already be set when
		// this screen is created.
		adapter = new UploadAdapter(this, dbHelper.search(Businessbb.class));
		list_upload.setAdapter(adapter);
	}

	/** 绑定视图 **/
	public void findViews() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		list_upload = (ListView) findViewById(R.id.list_upload);
		btn_upload = (Button) findViewById(R.id.btn_upload);
	}
	/** 绑定监听器 **/
	public void addListeners() {
		imgbtn_back.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_upload:
			upload();
			break;
		default:
			break;
		}
	}

	/**
	 * 逐条上传未上传的商户，全部成功后发广播让UploadAdapter改为已上传
	 */
	private void upload() {
		// Checked before any counter changes, so an offline tap leaves the last batch's counts as
		// they were.
		if(!isNetworkAvailable(this)){
			Toast.makeText(Upload.this, "当前无网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: with total 3 and answered 2, a tap is ignored until the third reply arrives.
		if(answered < total){
			return;// 上一次还没上传完
		}
		List<Businessbb> mlist = dbHelper.searchCriteria(Businessbb.class, "upload", "未上传");
		if(mlist.size() == 0){
			Toast.makeText(Upload.this, "没有需要上传的商户", Toast.LENGTH_SHORT).show();
			return;
		}
		// Counters are reset only after work is found, so an empty query leaves them untouched.
		total = mlist.size();
		answered = 0;
		succeeded = 0;
		proDialog = ProgressDialog.show(this, "","正在上传...");//等待框
		for (Businessbb b : mlist) {
			// An empty picture path sends no file for that merchant.
			File file = "".equals(b.getTp()) ? null : new File(b.getTp());
			IregisterService.input(this, HttpStatic.appkey, HttpStatic.appsecret, b.getManid(), b.getSname(), b.getSaddr(),
					b.getPosaddr(), b.getLon(), b.getLan(), b.getStel(), b.getStype(), b.getBtype(), b.getStypeid(),
					b.getSttime(), b.getCltime(), b.getIswifi(), b.getSdescrip(), file, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					System.out.println("批量上传_____" + responseString);
					try{
						JSONObject jsonObject = JSONObject.parseObject(responseString);
						// Only code 200 with info 0 counts as success; a reply that fails to parse
						// is swallowed but still counted below.
						if (jsonObject.getIntValue("code") == 200 && jsonObject.getIntValue("info") == 0) {
							succeeded++;
						}
					}catch(Exception e){}
					// Placed after the try block, so every reply advances the count whatever its
					// content.
					answered();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A failed request counts as answered but not as succeeded.
					answered();
				}
			});
		}
	}

	/**
	 * 每条回复后计数，全部回复后给出结果
	 */
	private void answered() {
		answered++;
		// With total 3, the first two replies return here; the third closes the dialog and
		// reports.
		if(answered < total){
			return;
		}
		proDialog.dismiss();
		// All or nothing: if 2 of 3 succeed, no broadcast is sent and "上传失败" is shown, and this
		// method changes no local row.
		if(succeeded == total){
			Intent intent = new Intent("cn.abel.action.broadcast");
			intent.putExtra("author", "已上传");
			sendBroadcast(intent);
			Toast.makeText(Upload.this, "上传成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(Upload.this, "上传失败", Toast.LENGTH_SHORT).show();
		}
	}
}
