/*
 * Creates a new shop record or edits an existing one. bianji reads the intent; when the pl extra
 * is true the form is filled from the Business passed as "in" and the screen runs in edit mode.
 * The category comes back from CategoryActivity through SharedPreferences, read in onResume while
 * categoryPicked is set, and the logo comes back from the image picker in onActivityResult. submit
 * validates the form, locates a new shop, then either stores it locally when offline or sends it
 * through one of three IregisterService calls.
 */
package com.ALVERIA.marketing;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.help.Bimp;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.Business;
import com.ALVERIA.info.Businessbb;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * 商户录入（"pl"为true时编辑"in"传入的商户）
 */
public class BusinessInputActivity extends BaseActivity implements View.OnClickListener{

	/** CategoryActivity保存类别后置为true，onResume里读取 **/
	public static boolean categoryPicked;
	private ImageButton imgbtn_back;
	private TextView tv_title,tv_category;
	private EditText et_sname,et_saddr,et_stel,et_sttime,et_cltime,et_sdescrip;//名称，详细地址，电话，开始时间，关闭时间，描述
	private CheckBox cb_wifi;
	private RelativeLayout re_category;
	private ImageView img_logo;
	private Button btn_submit;
	private ProgressDialog proDialog;
	private boolean pl;
	private Business business;
	/**
	 * Stays null until a logo is picked; in edit mode it decides between Modify and Modifys, and
	 * offline its path is what the local record stores.
	 */
	private File logo;//新选的logo
	/**
	 * Filled from the loaded business in edit mode or from the category picker; only the picker
	 * ever sets btype, and the edit requests do not send it.
	 */
	private String stype = "",stypeid = "",btype = "";
	/**
	 * Filled from the business in edit mode or by location() for a new shop; empty strings mean no
	 * fix or no address was found.
	 */
	private String posaddr = "",slon = "",slat = "";
	private Geocoder geocoder;//由经纬度取定位地址

	/** 当前窗口加载相应布局 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_input);
		findViews();
		addListeners();
		// bianji must run after findViews because it writes into the views, and it sets pl, which
		// the permission check below reads.
		bianji();
		// Created before anything can call location(), which only runs from the permission result
		// or from submit.
		geocoder = new Geocoder(this);
		// 新录入的商户要定位：没有定位权限时先申请
		if(!pl && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			// Request code 2 is matched in onRequestPermissionsResult; edit mode skips the request
			// because it keeps the stored coordinates.
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On a grant, location() fills the coordinates straight away; after a denial they stay
		// empty, and submit tries again.
		if(requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			location();
		}
	}

	/**
	 * 编辑时填入传递过来的商户
	 */
	private void bianji() {
		Intent intent = getIntent();
		pl = intent.getBooleanExtra("pl", false);
		if(pl){
			// Expects "in" to hold a Business whenever pl is true.
			business = (Business) intent.getSerializableExtra("in");
			tv_title.setText("编辑商户");
			btn_submit.setText("确  认  修  改");
			et_sname.setText(business.getSname());
			et_saddr.setText(business.getSaddr());
			et_stel.setText(business.getStel());
			et_sttime.setText(business.getSttime());
			et_cltime.setText(business.getCltime());
			et_sdescrip.setText(business.getSdescrip());
			// The box is checked only for the value 1; any other value leaves it unchecked.
			cb_wifi.setChecked(business.getIswifi() == 1);
			stype = business.getStype();
			stypeid = business.getStypeid();
			tv_category.setText(stype);
			posaddr = business.getPosaddr();
			slon = business.getSlon();
			slat = business.getSlat();
			// The loader must be set up before the stored logo address is shown.
			Bimp.configImageLoader(this);
			ImageLoader.getInstance().displayImage(business.getSlogourl(), img_logo);
		}
	}

	/** 绑定视图 **/
	public void findViews() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_category = (TextView) findViewById(R.id.tv_category);
		et_sname = (EditText) findViewById(R.id.et_sname);
		et_saddr = (EditText) findViewById(R.id.et_saddr);
		et_stel = (EditText) findViewById(R.id.et_stel);
		et_sttime = (EditText) findViewById(R.id.et_sttime);
		et_cltime = (EditText) findViewById(R.id.et_cltime);
		et_sdescrip = (EditText) findViewById(R.id.et_sdescrip);
		cb_wifi = (CheckBox) findViewById(R.id.cb_wifi);
		re_category = (RelativeLayout) findViewById(R.id.re_category);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
	/** 绑定监听器 **/
	public void addListeners() {
		imgbtn_back.setOnClickListener(this);
		re_category.setOnClickListener(this);
		img_logo.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从类别页面返回，取出选中的类别
		if(categoryPicked){
			// Reads the choice written under the "test" preferences; clearing the flag means each
			// pick is read only once, not on every later resume.
			SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
			stypeid = sp.getString("stypeid", "");
			stype = sp.getString("type", "");
			btype = sp.getString("btype", "");
			tv_category.setText(stype);
			categoryPicked = false;
		}
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.re_category:// 选择类别
			// No result is expected here; the choice arrives through categoryPicked and onResume.
			startActivity(new Intent(BusinessInputActivity.this, CategoryActivity.class));
			break;
		case R.id.img_logo:// 选择logo
			// Request code 1 ties the picked image to the branch in onActivityResult.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		String sname = et_sname.getText().toString().trim();
		String saddr = et_saddr.getText().toString().trim();
		String stel = et_stel.getText().toString().trim();
		String sttime = et_sttime.getText().toString().trim();
		String cltime = et_cltime.getText().toString().trim();
		String sdescrip = et_sdescrip.getText().toString().trim();
		// The checkbox becomes 1 or 0, the same form getIswifi uses when loading.
		int iswifi = cb_wifi.isChecked() ? 1 : 0;
		// Checks run in the order name, category, phone; the first empty one shows its message and
		// stops, while address, hours and description may stay empty.
		if(sname.equals("")){
			Toast.makeText(BusinessInputActivity.this, "请输入商户名称", Toast.LENGTH_SHORT).show();
			return;
		}else if(stypeid == null || stypeid.equals("")){
			Toast.makeText(BusinessInputActivity.this, "请选择类别", Toast.LENGTH_SHORT).show();
			return;
		}else if(stel.equals("")){
			Toast.makeText(BusinessInputActivity.this, "请输入电话", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only a new shop is located, and before the network check, so an offline save also stores
		// the coordinates; edit mode keeps the ones loaded from the business.
		if(!pl){
			// 定位：经纬度和定位地址（市、区）
			location();
		}
		// An edit needs the server, so offline it only reports the missing network; a new shop is
		// saved to the local database with a not-uploaded status for the batch upload to send
		// later.
		if(!isNetworkAvailable(this)){
			if(pl){
				Toast.makeText(BusinessInputActivity.this, "当前无网络", Toast.LENGTH_SHORT).show();
			}else{
				// 无网络时保存到本地，在批量上传里上传
				String tp = logo == null ? "" : logo.getPath();
				// The logo is stored as its file path, or "" when none was picked, and finish
				// closes the form as after a successful submit.
				Upload.dbHelper.save(new Businessbb(MainActivity.manid, sname, saddr, posaddr, slon, slat, stel,
						stype, btype, stypeid, sttime, cltime, iswifi, sdescrip, tp, "未上传"));
				Toast.makeText(BusinessInputActivity.this, "无网络，已保存到本地", Toast.LENGTH_SHORT).show();
				finish();
			}
			return;
		}
		// The dialog is dismissed in both the success and failure callbacks.
		proDialog = ProgressDialog.show(this, "","正在提交...");//等待框
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("商户录入_____" + responseString);
				proDialog.dismiss();
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					// Code 200 with info 0 is success and closes the screen; code 300 with info 1,
					// 2 or 4 shows a specific message, and any other pair, e.g. 300 with 3, shows
					// the generic failure. getIntValue yields 0 for a missing key, so a code 200
					// reply without info also counts as success.
					if (code == 200 && info == 0) {
						Toast.makeText(BusinessInputActivity.this, pl ? "修改成功" : "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (code == 300 && info == 1) {
						Toast.makeText(BusinessInputActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 2) {
						Toast.makeText(BusinessInputActivity.this, "无权访问", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 4) {
						Toast.makeText(BusinessInputActivity.this, "没有找到店铺数据", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BusinessInputActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network and HTTP errors keep the form open with its input, so the user can
				// submit again.
				proDialog.dismiss();
				Toast.makeText(BusinessInputActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		};
		// A new shop always goes through input, with or without a logo; an edit uses Modify when a
		// new logo was picked and Modifys otherwise, both naming the shop by business.getSid().
		if(!pl){
			// logo为null时input里put抛出FileNotFoundException被捕获，不带文件提交
			IregisterService.input(this, HttpStatic.appkey, HttpStatic.appsecret, MainActivity.manid, sname, saddr, posaddr,
					slon, slat, stel, stype, btype, stypeid, sttime, cltime, iswifi, sdescrip, logo, handler);
		}else if(logo != null){
			IregisterService.Modify(this, HttpStatic.appkey, HttpStatic.appsecret, MainActivity.manid, business.getSid(), saddr, posaddr,
					slon, slat, sname, stel, stype, stypeid, sttime, cltime, iswifi, sdescrip, logo, handler);
		}else{
			IregisterService.Modifys(this, HttpStatic.appkey, HttpStatic.appsecret, MainActivity.manid, business.getSid(), saddr, posaddr,
					slon, slat, sname, stel, stype, stypeid, sttime, cltime, iswifi, sdescrip, handler);
		}
	}

	/**
	 * 取最近的定位（先GPS后网络），没有时经纬度为""；定位地址是地理编码得到的市和区，没有时为""
	 */
	private void location() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location loc = null;
		try {
			// Takes the last GPS fix and falls back to the network provider; neither call asks for
			// a fresh fix, so the result may be old or null.
			loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc == null) {
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
		// Without a fix both coordinates and posaddr become empty strings, replacing any earlier
		// values.
		slon = loc == null ? "" : String.valueOf(loc.getLongitude());
		slat = loc == null ? "" : String.valueOf(loc.getLatitude());
		posaddr = "";
		try {
			List<Address> addrs = loc == null ? null : geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (addrs != null && !addrs.isEmpty()) {
				Address a = addrs.get(0);
				// E.g. locality "A" and sub-locality "B" give "AB"; a null part adds nothing, so a
				// missing city leaves only "B".
				posaddr = (a.getLocality() == null ? "" : a.getLocality()) + (a.getSubLocality() == null ? "" : a.getSubLocality());
			}
		} catch (Exception e) {
			// 没有地理编码服务
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// 把选中的图片复制到应用自己的文件里
			try {
				// Naming the copy with the current millisecond time gives each pick its own file,
				// whose path the offline record can keep.
				logo = Bimp.copyImage(this, data.getData(), new File(getFilesDir(), "logo_" + System.currentTimeMillis() + ".jpg"));
				// Shows the local copy rather than the picker's content Uri.
				img_logo.setImageURI(Uri.parse(logo.getPath()));
			} catch (Exception e) {
				// When the copy fails, logo keeps its previous value.
				Toast.makeText(BusinessInputActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
