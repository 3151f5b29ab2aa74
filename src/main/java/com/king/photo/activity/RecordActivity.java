/*
 * Writes a follow-up record for the shop whose id arrives as the "sid" extra. Images picked from
 * the gallery are copied into the app's files directory. Each copy is kept twice: as a File in
 * files for the upload and as a file URI string in paths, which the grid adapter displays. Submit
 * requires non-empty content and sends manid from the "userInfo" preferences, sid, the content and
 * all picked files. A successful reply closes the screen; any other reply keeps it open.
 */
package com.king.photo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.adapter.GridViewImgAdapter;
import com.ALVERIA.help.Bimp;
import com.ALVERIA.help.FollowGridView;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.marketing.BaseActivity;
import com.ALVERIA.marketing.R;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 写跟进记录
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener{

	private ImageView img_back;
	private TextView tv_title;
	private EditText et_content;//跟进内容
	private FollowGridView gridview;//选中的图片
	private TextView tv_addimg;//添加图片
	/**
	 * files and paths grow in step, so the same index refers to the same image in both.
	 */
	private List<File> files = new ArrayList<File>();
	private List<String> paths = new ArrayList<String>();
	/**
	 * Built over the paths list itself, so notifyDataSetChanged() after an add shows the new
	 * image.
	 */
	private GridViewImgAdapter imgAdapter;
	private Button btn_submit;
	private ProgressDialog proDialog;
	/**
	 * sid is null if the starting intent carried no "sid" extra.
	 */
	private String manid = "",sid = "",content = "";

	/** 当前窗口加载相应布局 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		findViews();
		addListeners();
		getSharedPreferences();
		getIntentS();
	}
	/** 绑定视图 **/
	public void findViews() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.et_content);
		gridview = (FollowGridView) findViewById(R.id.gridview);
		tv_addimg = (TextView) findViewById(R.id.tv_addimg);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
	/** 绑定监听器 **/
	public void addListeners() {
		tv_title.setText("写跟进记录");
		img_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_addimg.setOnClickListener(this);
		// Configures the image loader before the grid adapter is created and attached.
		Bimp.configImageLoader(this);
		imgAdapter = new GridViewImgAdapter(this, paths);
		gridview.setAdapter(imgAdapter);
	}

	private void getIntentS() {
		sid = getIntent().getStringExtra("sid");
	}

	private void getSharedPreferences() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		manid = sp.getString("manid", "");
	}
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_addimg:// 添加图片
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_submit:
			content = et_content.getText().toString().trim();
			// Only the text is required; submitting with no images sends an empty file array.
			if(content.equals("")){
				Toast.makeText(RecordActivity.this, "请输入跟进内容", Toast.LENGTH_SHORT).show();
			}else{
				proDialog = ProgressDialog.show(this, "","正在提交...");//等待框
				AddFollow();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 添加跟进记录
	 */
	private void AddFollow() {
		// toArray(new File[0]) passes a snapshot of the files picked so far, sized to the list;
		// with no picks it is empty.
		IregisterService.AddFollow(this, HttpStatic.appkey, HttpStatic.appsecret, manid, sid, content, files.toArray(new File[0]), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("添加跟进记录_____" + responseString);
				proDialog.dismiss();
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					if (code == 200 && info == 0) {
						// 请求成功
						Toast.makeText(RecordActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						// Finishes only on success; on other replies the text and images stay, so
						// the user can submit again.
						finish();
					} else if (code == 300 && info == 1) {
						Toast.makeText(RecordActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 2) {
						Toast.makeText(RecordActivity.this, "无权访问", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 4) {
						Toast.makeText(RecordActivity.this, "没有找到店铺数据", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RecordActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				proDialog.dismiss();
				Toast.makeText(RecordActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// 把选中的图片复制到应用自己的文件里，显示在格子里
			try {
				// The name joins the current time and the count so far. For example, a third pick
				// at time T gives follow_T_2.jpg, so picks do not overwrite one another.
				File file = Bimp.copyImage(this, data.getData(), new File(getFilesDir(), "follow_" + System.currentTimeMillis() + "_" + files.size() + ".jpg"));
				// Added only after the copy succeeds, so a failed copy leaves both lists
				// unchanged.
				files.add(file);
				paths.add(Uri.fromFile(file).toString());
				imgAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(RecordActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
