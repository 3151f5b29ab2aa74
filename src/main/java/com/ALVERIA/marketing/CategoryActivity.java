/*
 * Lets the user pick a shop category from three linked lists and saves the pick to shared
 * preferences before closing. The first list has four fixed top-level entries with ids 1 to 4. One
 * request fetches the category data, which is cached under "arg2" and parsed into the second list
 * for the chosen top-level id. Later clicks parse the second and third lists from that cache and
 * pass them to the Handler. Choosing an entry with no children, or any third-level entry, stores
 * the choice and finishes.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ALVERIA.adapter.My_dp_pl_adapter;
import com.ALVERIA.adapter.My_dp_pl_adapter_there;
import com.ALVERIA.adapter.My_dp_pl_adapter_title;
import com.ALVERIA.help.ACache;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.My_dp_pl_json;
import com.ALVERIA.info.My_pl_info;
import com.ALVERIA.info.PL_info;
import com.alibaba.fastjson.JSONObject;
import com.finddreams.network.NetEvent;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton imgbtn_back;
	private My_dp_pl_adapter_title adapter;
	private ListView list_table1;
	private ListView list_table2;
	private ListView list_table3;
	private List<PL_info> list;
	private List<My_pl_info> list_tb;
	private List<My_pl_info> list_tb1;
	private My_dp_pl_adapter adapter1;				//二级列表适配器
	private My_dp_pl_adapter_there adapter2;		//三级列表适配器
	private String type;		//选中的分类名称
	private ProgressDialog proDialog;						// 加载对话框
	/**
	 * Message 1 applies list_tb to the second list and message 4 applies list_tb1 to the third.
	 * The first message for each list creates its adapter, and later ones call refresh.
	 */
	Handler handler = new Handler() {			//消息事件处理程序
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (list_tb != null) {
					if (adapter1 == null) {
						// 创建adapter对象并设置
						adapter1 = new My_dp_pl_adapter(CategoryActivity.this,
								list_tb);
						list_table2.setAdapter(adapter1);
					} else {
						adapter1.refresh(list_tb);
					}
				}
				break;
			case 4:
				if (list_tb1 != null) {
					if (adapter2 == null) {
						// 创建adapter对象并设置
						adapter2 = new My_dp_pl_adapter_there(
								CategoryActivity.this, list_tb1);
						list_table3.setAdapter(adapter2);
					} else {
						adapter2.refresh(list_tb1);
					}
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Title of the last clicked top-level entry; it starts as the first entry, so a pick made
	 * without touching the first list is saved with btype 1.
	 */
	private String title = "美食";
	private String title1;// 分类1分类 标题
	private String title2;// 分类2分类 标题
	private ACache aCache;
	private String[] data = { "美食", "购物", "玩耍", "生活" };// 一级列表标题
	private String stypeid = "" ;
	private SharedPreferences.Editor editor;
	private SharedPreferences mySharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dp_pl_layout);
		findViews();
		addListeners();
		  // The chosen category is written to the private preferences file "test".
		  mySharedPreferences = getSharedPreferences(
					"test", MODE_PRIVATE);
		  editor = mySharedPreferences.edit(); 
		// 创建adapter对象并设置
		adapter = new My_dp_pl_adapter_title(this,list);
		list_table1.setAdapter(adapter);
		addlistTitle();
		// When offline, no request is sent, no item listeners are set and aCache stays null, so
		// clicks on the lists do nothing.
		if (new NetEvent(isNetworkAvailable(this)).isNet) {	
			proDialog = ProgressDialog.show(this, "", "加载中...");// 提示对话框，显示正在加载
			proDialog.setCanceledOnTouchOutside(true);
		
			
			// The request carries no category id; "1" only selects which top-level branch of the
			// response fills the second list.
			sendCategory("1");
			
			Onclick();
			// aCache is assigned after sendCategory starts the request; that request's success
			// callback writes the response into it.
			aCache = ACache.get(this);
		} else {
			Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void findViews() {
		list_table1 = (ListView) findViewById(R.id.dp_pl_list1);
		list_table2 = (ListView) findViewById(R.id.dp_pl_list2);
		list_table3 = (ListView) findViewById(R.id.dp_pl_list3);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);

	}

	@Override
	public void addListeners() {
		list = new ArrayList<PL_info>();
		list_tb = new ArrayList<My_pl_info>();
		list_tb1 = new ArrayList<My_pl_info>();
		imgbtn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_back:
			finish();
			break;
		}

	}

	/**
	 * Top-level ids follow position in data, so data[2] gets id "3".
	 */
	private void addlistTitle() {
		for (int i = 0; i < data.length; i++) {
			PL_info pL_info = new PL_info();
			pL_info.setId((i + 1) + "");
			pL_info.setTitle(data[i]);
			list.add(pL_info);
		}
	}

	// 导航品类界面
	private void Onclick() {
		// 一级列表点击事件
		list_table1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (new NetEvent(isNetworkAvailable(CategoryActivity.this)).isNet) {
							list_table3.setVisibility(View.GONE);
							String dataresult = aCache
									.getAsString("arg2");
							
							// An empty cached string triggers a fresh request for this id;
							// otherwise the second list is parsed from the cache with no network
							// call.
							if (dataresult.equals("")) {
								sendCategory(list.get(position).getId());
							} else {
								// 解析jason格式
								list_tb = My_dp_pl_json
										.ParamJson_1(dataresult,
												list.get(position).getId());
								handler.sendEmptyMessage(1);
							}
							Log.i("My_bug", list.get(position).getId());
							title = list.get(position).getTitle();
						} else {
							Toast.makeText(CategoryActivity.this, "网络不给力",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		// 二级列表点击事件
		list_table2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						list_table3.setVisibility(View.VISIBLE);
						
						String dataresult = aCache
								.getAsString("arg2");
						// 解析jason格式
						list_tb1 = My_dp_pl_json.ParamJson_2(dataresult, list_tb
								.get(position).getId());
						
						handler.sendEmptyMessage(4);
						// The second-level id and name are kept so they are what gets saved when
						// there is no third level.
						stypeid = list_tb.get(position).getId();
						title1 = list_tb.get(position).getFname();
						type = title1 ;
								
						// 没有三级分类时直接保存并返回
						if(list_tb1.size() == 0){
							
							sharedPreferences();
						}
					}
				});
		// 三级列表点击事件
		list_table3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A third-level pick replaces the second-level id and name before saving.
						stypeid = list_tb1.get(position).getId();
						title2 = list_tb1.get(position).getFname();
					type = title2;
					
						sharedPreferences();
					}

				});
	}

	/**
	 * btype is "1" to "4" by title's position in data, so the second title gives "2"; a title
	 * matching none writes no btype. After the synchronous commit, the static flag is set and the
	 * screen closes.
	 */
	private void sharedPreferences() {
		// 取类型编号
		
		editor.putString("stypeid", stypeid);
		editor.putString("type", type);
		if (title.equals(data[0])) {
			editor.putString("btype", "1");
		} else if (title.equals(data[1])) {
			editor.putString("btype", "2");
		} else if (title.equals(data[2])) {
			editor.putString("btype", "3");
		} else if (title.equals(data[3])) {
			editor.putString("btype", "4");
		}
		editor.commit();
		// Sets BusinessInputActivity.categoryPicked before closing this screen.
		BusinessInputActivity.categoryPicked = true;
		CategoryActivity.this.finish();

	}

	/**
	 * Only code 200 with info 0 dismisses the dialog, caches the raw response under "arg2" and
	 * posts the branch for id as message 1. Any other result, a parse exception or a failed
	 * request leaves the lists unchanged and the dialog undismissed here.
	 */
	private void sendCategory(final String id) {
		IregisterService.category(this, HttpStatic.appkey,
				HttpStatic.appsecret, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						System.out.println("" + responseString);
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseString);
							int code = jsonObject.getIntValue("code");
							int info = jsonObject.getIntValue("info");
							if (code == 200 && info == 0) {
								proDialog.dismiss();
								// 缓存数据
								aCache.put("arg2", responseString, 600 * 1000);
								// 解析jason格式
								list_tb = My_dp_pl_json.ParamJson_1(responseString, id);
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}
				});

	}

}
