/*
 * Runs a form that either creates a sales account or edits an existing one, chosen by the boolean
 * "buer" extra; edit mode fills the form from the serialized "modle" account. Picking a level
 * radio button sets the new account's level (Newlevel) and the level searched for superiors
 * (mlevel), then SuperiorQuery loads that list from the server and preselects its first entry;
 * tapping a list row overrides it. The region comes back from ResponsibleAreaActivity through
 * onActivityResult. The submit button validates the fields and sends either a create or an edit
 * request, both built from the shared New* fields, zoneid and Newsuperior.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.adapter.SuperiorAdapter;
import com.ALVERIA.help.ListViewForScrollView;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.AccountNumber;
import com.ALVERIA.info.SuperiorQuery;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 创建账号
 */
public class CreateAccountActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton imgbtn_back;
	private TextView tv_title,tv_quyu,tv_superior,tv_fname;
	private ProgressDialog proDialog;
	private RadioButton radioButton_bronze,radioButton_silver,radioButton_gold;
	private EditText et_name,et_password,et_confirmPassword,et_Tname,et_Tphone;//用户名，密码，确认密码，昵称，联系方式
	private RelativeLayout re_quyu;//所属区域
	/**
	 * When set from a radio button, mlevel is always Newlevel plus one: bronze 1→2, silver 2→3,
	 * gold 3→4. Newsuperior holds the manid of the chosen superior and becomes null when the query
	 * returns no one.
	 */
	private String mlevel="2",Newlevel="1",Newsuperior,Newhighupname;//查询上级的等级，账号等级，上级id，上级姓名
	private String Newname,Newpassword,NewconfirmPassword,NewTname,NewTphone,zoneid;//用户名，密码，确认密码，昵称，联系方式,区域id
	private LinearLayout linear_shangji;
	private ListViewForScrollView listview_shangji;
	private List<SuperiorQuery> arrayList;
	private SuperiorAdapter superiorAdapter;
	private Button btn_establish;
	private boolean buer;
	private AccountNumber number;
	/**
	 * Captured in edit mode, so that submit can detect an unchanged form and keep the stored
	 * password when it was not retyped.
	 */
	private String manid,Oldname,Oldpassword,OldconfirmPassword,OldTname,OldTphone,Oldlevel,Oldhighupname;
	/**
	 * Public and static, so these values outlive one instance of this screen and can be read from
	 * other classes.
	 */
	public static String Oldquyu = "",Newquyu = "";
	
	/** 当前窗口加载相应布局 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		findViews();
		addListeners();
		dengji();
		xiugai();
	}
	
	/**
	 * 根据用户等级设置等级
	 */
	private void dengji() {
		// A user at level 1 or 2 sees only bronze, and a level-3 user sees bronze and silver. Any
		// other level keeps all three options.
		if(MainActivity.level.equals("1") || MainActivity.level.equals("2")){
			radioButton_silver.setVisibility(View.GONE);
			radioButton_gold.setVisibility(View.GONE);
		}else if(MainActivity.level.equals("3")){
			radioButton_gold.setVisibility(View.GONE);
		}
	}

	/**
	 * 需修改传递过来的值
	 */
	private void xiugai() {
		Intent intent = getIntent();
		// The field is still false here, so without the extra the screen opens in create mode.
		buer = intent.getBooleanExtra("buer", buer);
		number = (AccountNumber) intent.getSerializableExtra("modle");
		if(buer){
			tv_title.setText("编辑用户信息");
			btn_establish.setText("确  认  修  改");
			manid = number.getManid();
			Oldname = number.getUser();
			// Only the first six characters of the stored password are shown. At submit, this
			// prefix counts as "unchanged" and is swapped back for the full stored value.
			Oldpassword = number.getPassword().substring(0, 6);
			OldconfirmPassword = Oldpassword;
			OldTname = number.getName();
			OldTphone = number.getPhone();
			Oldlevel = number.getLevel();
			// Starting Newlevel at the account's own level lets the superior-row handler derive
			// mlevel from it. In edit mode no query runs on open, so the list stays empty until
			// that row is tapped.
			Newlevel = Oldlevel;
			Oldhighupname = number.getHighupname();
			Newsuperior = number.getHighupid();
			zoneid = number.getZoneid();
			Oldquyu = number.getZone();
			
			et_name.setText(Oldname);
			et_password.setText(Oldpassword);
			et_confirmPassword.setText(OldconfirmPassword);
			et_Tname.setText(OldTname);
			et_Tphone.setText(OldTphone);
			tv_quyu.setText(Oldquyu);
			tv_quyu.setTextColor(Color.BLACK);
			tv_superior.setText(Oldhighupname);
			tv_superior.setTextColor(Color.BLACK);
			if(Oldlevel.equals("1")){
				radioButton_bronze.setChecked(true);
				tv_fname.setText("客户经理姓名：");
				radioButton_bronze.setTextColor(Color.parseColor("#C01414"));
			}else if(Oldlevel.equals("2")){
				radioButton_silver.setChecked(true);
				tv_fname.setText("客户主管姓名：");
				radioButton_silver.setTextColor(Color.parseColor("#C01414"));
				radioButton_bronze.setTextColor(Color.BLACK);
			}else if(Oldlevel.equals("3")){
				radioButton_gold.setChecked(true);
				tv_fname.setText("区域经理姓名：");
				radioButton_gold.setTextColor(Color.parseColor("#C01414"));
				radioButton_bronze.setTextColor(Color.BLACK);
				radioButton_bronze.setTextColor(Color.BLACK);
			}
		}else{
			// Create mode loads superiors right away, using the defaults mlevel "2" and Newlevel
			// "1" that match the preselected bronze button.
			SuperiorQuery();
		}
		
	}
	
	/** 绑定视图 **/
	public void findViews() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_quyu = (TextView) findViewById(R.id.tv_quyu);
		tv_superior = (TextView) findViewById(R.id.tv_superior);
		tv_fname = (TextView) findViewById(R.id.tv_fname);
		radioButton_bronze = (RadioButton) findViewById(R.id.radioButton_bronze);
		radioButton_silver = (RadioButton) findViewById(R.id.radioButton_silver);
		radioButton_gold = (RadioButton) findViewById(R.id.radioButton_gold);
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirmPassword = (EditText) findViewById(R.id.et_confirmPassword);
		et_Tname = (EditText) findViewById(R.id.et_Tname);
		et_Tphone = (EditText) findViewById(R.id.et_Tphone);
		
		re_quyu = (RelativeLayout) findViewById(R.id.re_quyu);
		linear_shangji = (LinearLayout) findViewById(R.id.linear_shangji);
		btn_establish = (Button) findViewById(R.id.btn_establish);
		listview_shangji = (ListViewForScrollView) findViewById(R.id.listview_shangji);
	}
	/** 绑定监听器 **/
	public void addListeners() {
		arrayList = new ArrayList<SuperiorQuery>();
		// Bronze starts checked and highlighted, matching the initial Newlevel "1". xiugai may
		// move the check later for an account being edited.
		radioButton_bronze.setChecked(true);
		radioButton_bronze.setTextColor(Color.parseColor("#C01414"));
		radioButton_bronze.setOnClickListener(this);
		radioButton_silver.setOnClickListener(this);
		radioButton_gold.setOnClickListener(this);
		imgbtn_back.setOnClickListener(this);
		re_quyu.setOnClickListener(this);
		linear_shangji.setOnClickListener(this);
		btn_establish.setOnClickListener(this);
		listview_shangji.setOnItemClickListener(new MyOnItemClickListener());
	}
	/**
	 * 各个组件的点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.radioButton_bronze:
			// Each level branch recolours the three buttons, sets the label for the superior's
			// title and reloads the superior list for the new mlevel. Example: silver sends mlevel
			// "3", and the first level-3 account returned becomes the superior.
			if(radioButton_bronze.isChecked()){
				tv_fname.setText("客户经理姓名：");
				radioButton_bronze.setTextColor(Color.parseColor("#C01414"));
				radioButton_silver.setTextColor(Color.BLACK);
				radioButton_gold.setTextColor(Color.BLACK);
				
				mlevel = "2";
				Newlevel = "1";
				SuperiorQuery();
			}
			break;
		case R.id.radioButton_silver:
			if(radioButton_silver.isChecked()){
				tv_fname.setText("客户主管姓名：");
				radioButton_silver.setTextColor(Color.parseColor("#C01414"));
				radioButton_bronze.setTextColor(Color.BLACK);
				radioButton_gold.setTextColor(Color.BLACK);
				
				mlevel = "3";
				Newlevel = "2";
				SuperiorQuery();
			}
			break;
		case R.id.radioButton_gold:
			if(radioButton_gold.isChecked()){
				tv_fname.setText("区域经理姓名：");
				radioButton_gold.setTextColor(Color.parseColor("#C01414"));
				radioButton_bronze.setTextColor(Color.BLACK);
				radioButton_silver.setTextColor(Color.BLACK);
				
				mlevel = "4";
				Newlevel = "3";
				SuperiorQuery();
			}
			break;
		case R.id.re_quyu:
			Intent intent = new Intent(CreateAccountActivity.this,ResponsibleAreaActivity.class);
			startActivityForResult(intent,1);
			break;
		case R.id.linear_shangji:
			// xiugai never sets mlevel, so in edit mode it is recomputed here from Newlevel before
			// the list is shown and reloaded.
			if(buer){
				if(Newlevel.equals("1")){
					mlevel = "2";
				}else if(Newlevel.equals("2")){
					mlevel = "3";
				}else if(Newlevel.equals("3")){
					mlevel = "4";
				}
			}
			listview_shangji.setVisibility(View.VISIBLE);
			SuperiorQuery();
			break;
		case R.id.btn_establish:
			Newname = et_name.getText().toString().trim();
			Newpassword = et_password.getText().toString().trim();
			NewconfirmPassword = et_confirmPassword.getText().toString().trim();
			NewTname = et_Tname.getText().toString().trim();
			NewTphone = et_Tphone.getText().toString().trim();
			Newquyu = tv_quyu.getText().toString();
			Newhighupname = tv_superior.getText().toString();
			
			// Checks run in this order and the first failure shows its toast and stops. An empty
			// superior name, for example after a query that found no one, blocks submission.
			if(Newname.equals("")){
				Toast.makeText(CreateAccountActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
			}else if(Newpassword.equals("")){
				Toast.makeText(CreateAccountActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else if(NewconfirmPassword.equals("")){
				Toast.makeText(CreateAccountActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			}else if(NewTname.equals("")){
				Toast.makeText(CreateAccountActivity.this, "请输入客户经理姓名", Toast.LENGTH_SHORT).show();
			}else if(NewTphone.equals("")){
				Toast.makeText(CreateAccountActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
			}else if(!Newpassword.equals(NewconfirmPassword)){
				Toast.makeText(CreateAccountActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}else if(Newquyu.equals("")){
				Toast.makeText(CreateAccountActivity.this, "请选择区域", Toast.LENGTH_SHORT).show();
			}else if(Newhighupname.equals("")){
				Toast.makeText(CreateAccountActivity.this, "请选择所属上级", Toast.LENGTH_SHORT).show();
			}else{
				if(buer){
					// Confirm password is left out because it has already been checked equal to
					// Newpassword.
					if(Newname.equals(Oldname) && Newpassword.equals(Oldpassword) && NewTname.equals(OldTname) && NewTphone.equals(OldTphone) && Newlevel.equals(Oldlevel) && Newquyu.equals(Oldquyu) && Newhighupname.equals(Oldhighupname)){
						Toast.makeText(CreateAccountActivity.this, "您没有做任何修改", Toast.LENGTH_SHORT).show();
					}else{
						proDialog = ProgressDialog.show(this, "","正在修改...");//等待框
						// Touching outside can close the dialog early. Both response handlers
						// still call dismiss.
						proDialog.setCanceledOnTouchOutside(true);
						// An unchanged six-character prefix sends the full stored password back.
						// Any new entry is sent as a 32-character MD5 hex string.
						if(Newpassword.equals(Oldpassword)){
							Newpassword = number.getPassword();
						}else{
							Newpassword = md5JDK(Newpassword);
						}
						Xiugai();
					}
				}else{
					proDialog = ProgressDialog.show(this, "","正在创建...");//等待框
					proDialog.setCanceledOnTouchOutside(true);
					// Create mode passes the trimmed password as entered, with no hashing.
					CreateAccount();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询上级
	 */
	private void SuperiorQuery() {
		// Only code 200 with info 0 updates the screen. Other codes, parse exceptions and
		// transport failures are ignored, so tv_superior keeps its previous text.
		IregisterService.SuperiorQuery(this, HttpStatic.appkey, HttpStatic.appsecret, mlevel, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(""+ responseString);
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					if (code == 200 && info == 0) {
						// 请求成功
						JSONArray jsonArray = jsonObject.getJSONArray("res");
						if (arrayList.size() > 0) {
							// The old list is emptied before the field is pointed at the freshly
							// parsed one, which is also the list handed to the new adapter.
							arrayList.clear();
						}
						arrayList = JSONObject.parseArray(jsonArray.toString(), SuperiorQuery.class);
						superiorAdapter = new SuperiorAdapter(CreateAccountActivity.this, arrayList);
						listview_shangji.setAdapter(superiorAdapter);
						superiorAdapter.notifyDataSetChanged();
						
						// 该等级没有上级时，不留下原来等级的上级
						Newsuperior = arrayList.isEmpty() ? null : arrayList.get(0).getManid();
						Newhighupname = arrayList.isEmpty() ? "" : arrayList.get(0).getName();
						tv_superior.setText(Newhighupname);
						tv_superior.setTextColor(Color.BLACK);
					} 
				}catch(Exception e){}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
			}
		});
	}
	
	/**
	 * 创建账号
	 */
	private void CreateAccount() {
		// MainActivity.manid identifies the logged-in creator. The level, superior id, zone id and
		// region name come from the fields set by the radio buttons, the list and
		// onActivityResult.
		IregisterService.CreateAccount(this, HttpStatic.appkey, HttpStatic.appsecret, MainActivity.manid, Newname, Newpassword, NewTphone, NewTname, Newlevel, Newsuperior, zoneid, Newquyu, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("创建账号_____" + responseString);
				// The dialog is dismissed before parsing, so it closes even when the response
				// cannot be parsed and the catch stays silent.
				proDialog.dismiss();
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					// Code 200 with info 0 closes the screen. Code 300 with info 1, 2, 5, 12 or 18
					// shows a specific message, and every other combination shows the generic
					// failure toast.
					if (code == 200 && info == 0) {
						// 请求成功
						Toast.makeText(CreateAccountActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (code == 300 && info == 1) {
						// 参数错误
						Toast.makeText(CreateAccountActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 2) {
						// 无权访问
						Toast.makeText(CreateAccountActivity.this, "无权访问", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 5) {
						// 写入失败
						Toast.makeText(CreateAccountActivity.this, "写入失败", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 12) {
						// 用户名已经存在
						Toast.makeText(CreateAccountActivity.this, "用户名已经存在", Toast.LENGTH_SHORT).show();
					} else if (code == 300 && info == 18) {
						// 权限不够
						Toast.makeText(CreateAccountActivity.this, "权限不够", Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(CreateAccountActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				proDialog.dismiss();
			}
		});
	}

	/**
	 * 修改账号信息
	 */
	private void Xiugai() {
		// The first manid is the logged-in user and the second is the account being edited.
		IregisterService.XiugaiAccount(this, HttpStatic.appkey, HttpStatic.appsecret, MainActivity.manid, manid, Newname, Newpassword, NewTname, NewTphone, Newlevel, Newsuperior, zoneid, Newquyu, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("修改账号____" + responseString);
				proDialog.dismiss();
				try{
					JSONObject jsonObject = JSONObject.parseObject(responseString);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					// The same info numbers carry different messages here than in CreateAccount.
					// For example, info 2 is shown as insufficient permission and info 5 as a name
					// already in use.
					if (code == 200 && info == 0) {
						// 请求成功
						Toast.makeText(CreateAccountActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if(code == 300 && info == 1){
						// 参数错误
						Toast.makeText(CreateAccountActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					} else if(code == 300 && info == 2){
						// 权限不够
						Toast.makeText(CreateAccountActivity.this, "权限不够", Toast.LENGTH_SHORT).show();
					} else if(code == 300 && info == 5){
						// 账号名被使用
						Toast.makeText(CreateAccountActivity.this, "账号名被使用", Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(CreateAccountActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					} 
				}catch(Exception e){}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				proDialog.dismiss();
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the region picker started from re_quyu. resultCode is not
		// checked, so any non-null data updates zoneid and the displayed region.
		switch (requestCode) {
		case 1:
			if (data != null) {
				zoneid = data.getExtras().getString("zoneid");
				Newquyu = data.getExtras().getString("area");
				tv_quyu.setText(Newquyu);
				tv_quyu.setTextColor(Color.BLACK);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * MD5加密
	 * @param message
	 * @return
	 */
	private static String md5JDK(String message) {
		// If the digest throws, the stack trace is printed and the empty string is returned.
		String temp = "";
		try {
			//创建MD5加密对象
			MessageDigest md5digest = MessageDigest.getInstance("MD5");
			//编码后是16为字节
			byte[] encodeMd5Digext = md5digest.digest(message.getBytes());
			//加密结果转化为16进制进行展示
			temp = convertByteTohexString(encodeMd5Digext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Turns each byte into two lowercase hex digits, so a 16-byte digest gives 32 characters.
	 */
	private static String convertByteTohexString(byte[] bytes) {
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns the signed byte into 0–255. For example, byte -1 becomes 255 and
			// prints as "ff".
			int temp = bytes[i] & 0xff;
			String tempHex = Integer.toHexString(temp);
			// Single-digit values are padded. For example, byte 10 gives "a", which is written as
			// "0a" so every byte keeps two characters.
			if (tempHex.length() < 2) {
				result += "0" + tempHex;
			} else {
				result += tempHex;
			}
		}
		return result;
	}
	
	/**
	 * 上级列表点击事件
	 *
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes arrayList, the same list given to the adapter after the last
			// successful query, so the row and the data stay aligned.
			Newsuperior = arrayList.get(position).getManid();
			Newhighupname = arrayList.get(position).getName();
			tv_superior.setText(Newhighupname);
			tv_superior.setTextColor(Color.BLACK);
		}
	}
}
