/*
 * Lets the user pick a responsible region by drilling from province to city to district, each
 * level fetched from IregisterService.ResponsibleArea with the parent id in pid. The field num
 * records which level the pending request is for, and the shared response handler fills the
 * matching list. A final choice returns to the caller with result code 1 carrying "zoneid" and
 * "area", and is also saved in the "test" preferences under zoneid and data. The header rows of
 * the city and district lists let the user stop at province or city level.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ALVERIA.adapter.ResponsibleAdapter;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.ResponsibleArea;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 负责区域
 */
public class ResponsibleAreaActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton imgbtn_back;
	private TextView tv_title;
	private ListView listview_province, listview_city, listview_area;
	
	/**
	 * pid "0" together with num 1 asks for the top-level province list on first load.
	 */
	private String pid = "0", data;
	private String address="";
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * num selects which list the next response fills: 1 province, 2 city, 3 district. kmposition
	 * is the tapped province row.
	 */
	private int num = 1, kmposition;

	private ResponsibleAdapter responsibleAdapter;
	private List<ResponsibleArea> province, city, area;
	private ProgressDialog proDialog;
	private String title1, title2, title3,zoneid;
	/**
	 * nposition and mposition are raw ListView positions that count the header row, so the data
	 * index is position minus one; pusl stays 0 until a final pick.
	 */
	private int mposition, nposition,pusl=0;//1、点击的是县区的下面那部分   2、其他

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuzequyu);
		findViews();
		addListeners();
		tv_title.setText("负责区域");
		mySharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
		editor=mySharedPreferences.edit();
		
		View headerCity = getLayoutInflater().inflate(
				R.layout.item_header_city, null);
		View headerProvince = getLayoutInflater().inflate(
				R.layout.item_header_pro, null);
		// Headers go on before the first setAdapter; the province list gets none, so its positions
		// index province directly while city and district positions are shifted by one.
		listview_city.addHeaderView(headerCity);
		listview_area.addHeaderView(headerProvince);

		proDialog = ProgressDialog.show(this, "", "加载中...");
		// sendlist's failure handler does not dismiss this spinner, so touching outside is what
		// closes it after a failed first load.
		proDialog.setCanceledOnTouchOutside(true);
		sendlist();
	}

	@Override
	public void findViews() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listview_province = (ListView) findViewById(R.id.listview_province);
		listview_city = (ListView) findViewById(R.id.listview_city);
		listview_area = (ListView) findViewById(R.id.listview_area);
	}

	@Override
	public void addListeners() {
		proDialog = new ProgressDialog(this);
		// Lists start empty so clicks and back handling never see null before the first response;
		// the dialog made above is replaced by the one shown in onCreate.
		province = new ArrayList<ResponsibleArea>();
		city = new ArrayList<ResponsibleArea>();
		area = new ArrayList<ResponsibleArea>();
		imgbtn_back.setOnClickListener(this);
		// 点击省份
		listview_province
				.setOnItemClickListener(new ProvinceOnItemClickListener());
		// 点击市
		listview_city.setOnItemClickListener(new CityOnItemClickListener());
		// 点击区县
		listview_area.setOnItemClickListener(new AreaOnItemClickListener());
	}

	/*
	 * 请求省市区的数据
	 */

	private void sendlist() {
		IregisterService.ResponsibleArea(this, HttpStatic.appkey,
				HttpStatic.appsecret, pid, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						System.out.println("" + responseString);
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseString);
							int code = jsonObject.getIntValue("code");
							int info = jsonObject.getIntValue("info");
							// Dismiss runs on every successful reply, though only the first load
							// shows the spinner.
							proDialog.dismiss();
							if (code == 200 && info == 0) {
								JSONArray jsonarray = jsonObject
										.getJSONArray("res");
								// num is read when the reply arrives, so the reply lands in the
								// list for the most recently requested level.
								if (num == 1) {
									province = JSONObject.parseArray(
											jsonarray.toString(),
											ResponsibleArea.class);
									responsibleAdapter = new ResponsibleAdapter(
											ResponsibleAreaActivity.this, province);
									listview_province.setAdapter(responsibleAdapter);
								} else if (num == 2) {
									city = JSONObject.parseArray(
											jsonarray.toString(),
											ResponsibleArea.class);
									responsibleAdapter = new ResponsibleAdapter(
											ResponsibleAreaActivity.this, city);
									listview_city.setAdapter(responsibleAdapter);
								} else if (num == 3) {
									area = JSONObject.parseArray(
											jsonarray.toString(),
											ResponsibleArea.class);
									responsibleAdapter = new ResponsibleAdapter(
											ResponsibleAreaActivity.this, area);
									listview_area.setAdapter(responsibleAdapter);
								}

							}
						} catch (Exception e) {
							// A reply that is not the expected JSON closes the dialog too.
							e.printStackTrace();
							proDialog.dismiss();
						}
					}
				});

	}

	@Override
	public void onBackPressed() {
		// pusl 0 means no final pick yet, so back just closes without setting a result.
		if(pusl==0){
			finish();
		}else {
			// District pick: city and district rows sit one below their positions because of the
			// header, so position 3 reads index 2.
			title2 = city.get(nposition-1).getName();
			title3 = area.get(mposition-1).getName();
			Intent intent = new Intent();
			// With no district rows, the previously stored zoneid and data are returned, or both
			// are cleared when CreateAccountActivity.Newquyu is empty.
			if(area.size()<=0){
				if(CreateAccountActivity.Newquyu.equals("")){
					address = "";
					zoneid = "";
				}else {
					zoneid = mySharedPreferences.getString("zoneid", "");
					address = mySharedPreferences.getString("data", "");
				}
			}else {
				zoneid = area.get(mposition-1).getId();
				// The address is the plain concatenation of province, city and district names with
				// no separator.
				address = title1+title2+title3;
				//存储地址
				data = address;
				editor.putString("zoneid", zoneid);
				editor.putString("data", data);
				editor.commit();
			}
			intent.putExtra("zoneid", zoneid);
			intent.putExtra("area", address);
			setResult(1, intent);
			finish();		
		}
	}
	
	public void onBackPressedOne() {
		if(pusl==0){
			finish();
		}else {
			Intent intent = new Intent();
			// Province-level pick: kmposition indexes province directly because that list has no
			// header.
			zoneid = province.get(kmposition).getId();
			address = title1;
			//存储地址
			data = address;
			editor.putString("zoneid", zoneid);
			editor.putString("data", data);
			editor.commit();
			intent.putExtra("zoneid", zoneid);
			intent.putExtra("area", address);
			setResult(1, intent);
			finish();
		}
	}	
	
	
	public void onBackPressedTwo() {
		if(pusl==0){
			finish();
		}else {
			title2 = city.get(nposition-1).getName();
			Intent intent = new Intent();
			// City-level pick: zoneid and address stop at the city, the address being the province
			// name followed by the city name.
			zoneid = city.get(nposition-1).getId();
			address = title1+title2;
			//存储地址
			data = address;
			editor.putString("zoneid", zoneid);
			editor.putString("data", data);
			editor.commit();
			intent.putExtra("zoneid", zoneid);
			intent.putExtra("area", address);
			setResult(1, intent);
			finish();
		}
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			// The on-screen back button goes through the same result logic as the system back key.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	// 点击省份
	class ProvinceOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			kmposition = position;
			listview_city.setVisibility(View.VISIBLE);
			listview_area.setVisibility(View.INVISIBLE);
			title1 = province.get(kmposition).getName();// 省
			pid = province.get(position).getId();
			// Switching num to 2 and hiding the district list makes the next reply fill the city
			// list while stale districts stay out of view.
			num = 2;
			sendlist();
		}

	}

	// 点击市
	class CityOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			nposition = position;
			listview_area.setVisibility(View.VISIBLE);
			// HeaderViewListAdapter reports header rows with id -1, which is how this test tells
			// the header apart from city rows.
			if(id==-1){//点击的是第一个头部
				pusl=1;//点击的是县区的下面那部分
				onBackPressedOne();
			}else {
				// position includes the header, so the city at position 1 is city.get(0).
				pid = city.get(position-1).getId();// 根据市id请求县区
				num = 3;
				sendlist();						
			}
		}

	}

	// 点击区县
	class AreaOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mposition = position;
			if(id==-1){//点击的是第一个头部
				pusl=1;//点击的是县区的下面那部分
				onBackPressedTwo();
			}else {
				// pusl 2 routes onBackPressed into its district branch, which returns the full
				// three-level address.
				pusl=2;
				onBackPressed();
			}				
		}

	}
}
