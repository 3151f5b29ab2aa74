/*
 * Lists either the subordinate accounts or the merchants of one account, with region, year-month
 * and keyword filters and pull-to-refresh paging. onCreate loads the signed-in user's values from
 * preferences and lets an optional intent model replace the account shown. Jurisdiction then picks
 * the mode: level "1" or panduan "ok" binds the merchant list fed by Pddsaozhu; any other case
 * binds the subordinate list fed by Overview. Filter changes reload through ProDialog, which calls
 * refreshTask to reset page to 1; footer loads raise page and append rows. Network changes arrive
 * as NetEvent through EventBus and toggle the no-network views.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.adapter.AccountManagerAdapter;
import com.ALVERIA.adapter.AreaAdapter;
import com.ALVERIA.adapter.BusinessAdapter;
import com.ALVERIA.adapter.CityAdapter;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.Business;
import com.ALVERIA.info.CityOne;
import com.ALVERIA.info.One;
import com.ALVERIA.info.QuerySubordinates;
import com.ALVERIA.info.Two;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.finddreams.network.NetEvent;
import com.finddreams.network.NetUtils;
import com.finddreams.receiver.NetReceiver;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

//业务管理
public class BusinessManagementActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private ImageView img_back; // 返回图片按钮
	private TextView tv_title; // 标题

	private TextView tv_achievement; // 业绩
	private TextView tv_region; // 地区
	private ListView listview_city; // 城市列表
	private ListView listview_area; // 地区列表

	private CityAdapter cityAdapter; // 城市适配器
	private AreaAdapter areaAdapter; // 地区适配器
	private AccountManagerAdapter accountManagerAdapter; // 账号下级管理适配器
	private BusinessAdapter busAdapter; // 商家管理适配器

	private String search = ""; // 搜索词汇
	/**
	 * Read only when level is not "1"; Jurisdiction copies it from the intent's panduan extra when
	 * that extra is present.
	 */
	private String panduan = "ko"; // "ok" 显示商家列表，"ko" 显示下级列表
	private String manid = ""; // 用户ID
	private String name = "";
	private String level = ""; // 用户等级
	/**
	 * Sent to AreaMenu to fetch the city tree for the signed-in user.
	 */
	private String zoneid = ""; // 地域编号
	/**
	 * Region filter sent to Overview; an empty string means all regions, as set by the city header
	 * row.
	 */
	private String zone = "";
	/**
	 * Signed-in user's level from preferences; unlike level, getIntentS never replaces it. "4"
	 * makes a city tap open a second list of areas.
	 */
	private String Slevel = "";
	/**
	 * Signed-in user's zone, shown in the city header row by addHead.
	 */
	private String Szone = "";

	/**
	 * Accumulated rows behind AccountManagerAdapter; Overview changes this same object in place,
	 * clearing it on page 1 and appending otherwise.
	 */
	private List<QuerySubordinates> list; // 下级数据
	/**
	 * Holds only the last page Overview parsed before it is appended to list.
	 */
	private List<QuerySubordinates> mlist;

	/**
	 * Null until AreaMenu succeeds. Its getSon() children are cities and each city's getSon()
	 * children are areas, indexed by row position minus one for the header.
	 */
	private CityOne cityOne; // 城市地区
	private QuerySubordinates querySubordinates; // 数据实体类
	/**
	 * Accumulated merchant rows behind BusinessAdapter. Pddsaozhu fills only this list, so
	 * MyOnItemClickListener uses its size to tell merchant mode apart.
	 */
	private List<Business> busList; // 商家列表
	private List<Business> nlist;

	private WindowManager.LayoutParams params;
	private View view; // 地域相关view
	private View screenView; // 时间view

	private PopupWindow popupWindow;

	/**
	 * Position of the last city row tapped, header included, so AreaOnItemClickListener can reach
	 * that city's areas with mposition - 1.
	 */
	private int mposition = 0;

	private ListView listview; // 数据列表

	private EditText et_sousuo; // 业务搜索

	private ListView listview_year; // 年
	private ListView listview_month; // 月

	private SimpleAdapter sim_adapter; // 年、月列表的 Adapter
	private List<Map<String, Object>> list_year; // year 的 list
	private List<Map<String, Object>> list_month; // month的 list
	/**
	 * Each entry becomes one row of the year picker through getData_year, and the picked string is
	 * sent to Pddsaozhu unchanged.
	 */
	private String[] Year = { "2016", "2017", "2018", "2019", "2020" };
	private String[] Month = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12" };
	/**
	 * Date filters for Pddsaozhu; an empty string means no year or no month.
	 */
	private String year = "";
	private String month = "";

	private TextView tv_NoAccount; // 无数据提示
	private TextView tv_city; // 城市
	private TextView tv_area; // 地区

	private TextView tv_BusinessInput; // 业务录入

	private TextView tv_Preservation; // 保单管理

	private LinearLayout linear_tab; // 标签栏

	private NetReceiver mReceiver; // 无网络Receiver
	private RelativeLayout no_network_rl; // 无网络View

	private RelativeLayout re_NoNetwork; // 无网络提示

	private ProgressDialog proDialog; // 加载框
	private AbPullToRefreshView mAbPullToRefreshView = null; // 刷新

	/**
	 * Page sent with each request: refreshTask resets it to 1 and loadMoreTask adds one.
	 */
	private int page = 1;
	/**
	 * Once a footer load sets this false, an empty response no longer hides the list or shows the
	 * no-data text, so running past the last page keeps earlier rows visible; a refresh sets it
	 * back.
	 */
	private boolean flag = true; // 刷新加载flag
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_management);

		// Views first, then the lists and listeners that use them.
		findViews();
		addListeners();
		// Must run before getIntentS so an intent model can overwrite manid, level and name while
		// Slevel, zoneid and Szone keep the signed-in user's values.
		getSharedPreferences();
		initReceive();
		// Delivers posted NetEvent objects to onEventMainThread; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		getIntentS();
		// Runs last because it reads the final level and name and may start the first request.
		Jurisdiction();
	}

	@Override
	public void findViews() {
		
		//弹框view
		params = getWindow().getAttributes();

		// Inflated once and reused by every showPopwindow, so the city and area lists keep their
		// listeners and headers between openings.
		view = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.area_menu, null);
		listview_city = (ListView) view.findViewById(R.id.listview_city);
		listview_area = (ListView) view.findViewById(R.id.listview_area);

		
		//时间的view
		screenView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_time, null);
		listview_year = (ListView) screenView.findViewById(R.id.listview_year);
		listview_month = (ListView) screenView
				.findViewById(R.id.listview_month);

		img_back = (ImageView) this.findViewById(R.id.img_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_achievement = (TextView) this.findViewById(R.id.tv_achievement);
		tv_region = (TextView) this.findViewById(R.id.tv_region);
		et_sousuo = (EditText) this.findViewById(R.id.et_sousuo);

		listview = (ListView) this.findViewById(R.id.listview);
		
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);

		tv_NoAccount = (TextView) this.findViewById(R.id.tv_NoAccount);
		
		tv_BusinessInput = (TextView) this.findViewById(R.id.tv_BusinessInput);
		
		tv_Preservation = (TextView) this.findViewById(R.id.tv_Preservation);
		
		linear_tab = (LinearLayout) this.findViewById(R.id.linear_tab);
		
		no_network_rl = (RelativeLayout) this.findViewById(R.id.net_view_rl);
		
		re_NoNetwork = (RelativeLayout) this.findViewById(R.id.re_NoNetwork);
		
	}

	@Override
	public void addListeners() {

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		
		// These lists must exist before Jurisdiction hands list and busList to the adapters.
		mlist = new ArrayList<QuerySubordinates>();
		list = new ArrayList<QuerySubordinates>();

		nlist = new ArrayList<Business>();
		busList = new ArrayList<Business>();

		list_year = new ArrayList<Map<String, Object>>();
		list_month = new ArrayList<Map<String, Object>>();

		img_back.setOnClickListener(this);
		tv_achievement.setOnClickListener(this);
		tv_region.setOnClickListener(this);
		tv_BusinessInput.setOnClickListener(this);
		tv_Preservation.setOnClickListener(this);

		// The picker lists get their own listeners; listview rows go to MyOnItemClickListener.
		listview_city.setOnItemClickListener(new CityOnItemClickListener());
		listview_area.setOnItemClickListener(new AreaOnItemClickListener());

		listview_year.setOnItemClickListener(new YearOnItemClickListener());
		listview_month.setOnItemClickListener(new MonthOnItemClickListener());

		listview.setOnItemClickListener(new MyOnItemClickListener());

		et_sousuo.setOnEditorActionListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back: // 返回图片
			finish();
			break;
		case R.id.tv_region: // 地区
			// Every branch needs the network; an offline tap does nothing.
			NetEvent netEvent = new NetEvent(
					isNetworkAvailable(BusinessManagementActivity.this));
			if (netEvent.isNet) {

				// Merchant mode gets the date picker, and subordinate mode falls through to the
				// region picker.
				if (level.equals("1")) {

					DatePopwindow();

					params.alpha = 0.7f;
					getWindow().setAttributes(params);

					// getData_year appends, so the old rows are cleared first; without this each
					// opening would add another copy of the years.
					if (list_year.size() != 0) {
						list_year.clear();
					}

					// The month list stays hidden until YearOnItemClickListener shows it for a
					// picked year.
					listview_month.setVisibility(View.GONE);
					getData_year();
					send_year();

				} else {

					if (panduan.equals("ok")) {

						DatePopwindow();

						params.alpha = 0.7f;
						getWindow().setAttributes(params);

						if (list_year.size() != 0) {
							list_year.clear();
						}

						listview_month.setVisibility(View.GONE);
						getData_year();
						send_year();

					} else if (cityOne == null) {

						// cityOne is filled by a successful AreaMenu response; until then a tap
						// asks for it.
						AreaMenu();
					} else {

						// Builds a new CityAdapter over the cached tree on every opening; the area
						// list is hidden until a city is picked when Slevel is "4".
						showPopwindow();

						listview_area.setVisibility(View.GONE);
						cityAdapter = new CityAdapter(
								BusinessManagementActivity.this,
								cityOne.getSon());
						listview_city.setAdapter(cityAdapter);

						params.alpha = 0.7f;
						getWindow().setAttributes(params);
					}
				}
			}
			break;

		case R.id.tv_achievement: // 业绩
			startActivity(new Intent(BusinessManagementActivity.this,
					AchievementActivity.class).putExtra("manid", manid));
			break;

		case R.id.tv_BusinessInput: // 业务录入
			startActivity(new Intent(BusinessManagementActivity.this,
					BusinessInputActivity.class));
			break;
			
		case R.id.tv_Preservation: // 保单管理
			startActivity(new Intent(BusinessManagementActivity.this,
					Upload.class));
			break;
		}

	}

	/**
	 * 注册网络状态广播
	 */
	private void initReceive() {
		// Listens for connectivity changes; onDestroy unregisters it.
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * EventBus接收数据的方法
	 * 
	 * @param event
	 */
	public  void onEventMainThread(NetEvent event) {
		// Hands the state carried by the event to setNetState.
		setNetState(event.isNet());
	}
	
	/**
	 * 负责无网络界面操作
	 * 
	 * @param netState
	 */
	public void setNetState(boolean netState) {
		// 无网
		if (no_network_rl != null) {
			// 无网图片
			no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
			// Both no-network views follow the same state; tapping the full-screen one opens the
			// system settings through NetUtils.
			re_NoNetwork.setVisibility(netState ? View.GONE : View.VISIBLE);
			no_network_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetUtils.startToSettings(BusinessManagementActivity.this);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver and EventBus registrations made in onCreate.
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	// 初始化接收参数
	private void getIntentS() {
		// Only when a modle extra is present, as MyOnItemClickListener sends for a subordinate
		// row, do manid, level and name switch to that account.
		if (getIntent().getSerializableExtra("modle") != null) {
			querySubordinates = new QuerySubordinates();
			querySubordinates = (QuerySubordinates) getIntent()
					.getSerializableExtra("modle");
			manid = querySubordinates.getManid();
			level = querySubordinates.getLevel();
			name = querySubordinates.getName();
		}
	}
	
	// 权限管理
	private void Jurisdiction() {

		// Must come first: it creates tv_city, which the merchant branch below writes to.
		addHead();

		tv_title.setText(name);

		// Level "1" is always merchant mode; any other level uses the panduan extra, and without
		// it the screen shows subordinates.
		if (level.equals("1")) {

			tv_region.setText("全部");
			et_sousuo.setHint("请输入商家名或区域");
			linear_tab.setVisibility(View.VISIBLE);
			bindBusAdapter();
			
			tv_city.setText("全部");

		} else {
			if (getIntent().getStringExtra("panduan") != null) {
				panduan = getIntent().getStringExtra("panduan");

				if (panduan.equals("ok")) {
					tv_region.setText("全部");
					et_sousuo.setHint("请输入商家名或区域");
					linear_tab.setVisibility(View.VISIBLE);
					bindBusAdapter();
					
					tv_city.setText("全部");

				} else {
					bindAdapter();
				}
			} else {
				bindAdapter();
			}
		}
		
		//加载框
		ProDialog();
	}
	
	/**
	 * Offline nothing happens: no dialog and no request. A screen opened offline has no dialog
	 * when a later pull brings the first response.
	 */
	private void ProDialog(){
		NetEvent netEvent = new NetEvent(
				isNetworkAvailable(BusinessManagementActivity.this));
		if (netEvent.isNet) {
			proDialog = ProgressDialog.show(BusinessManagementActivity.this, "",
					"正在加载...");

			refreshTask();
		}
	}
	
	//Header 城市和地区
	private void addHead(){
		
		// Header rows sit at position 0 and report id -1, so the click listeners treat id -1 as
		// "all" and subtract one from the position for data rows.
		View headerView_city = getLayoutInflater().inflate(
				R.layout.item_header_city, null);
		View headerView_area = getLayoutInflater().inflate(
				R.layout.item_header_area, null);
		
		tv_city = (TextView) headerView_city.findViewById(R.id.tv_city);
		tv_area = (TextView) headerView_area.findViewById(R.id.tv_area);
		tv_city.setText(Szone);
		
		listview_city.addHeaderView(headerView_city); // 城市
		listview_area.addHeaderView(headerView_area); // 地区
		
		// The year picker's header shows tv_city's text and the month picker's header shows
		// tv_area, which YearOnItemClickListener sets to the picked year.
		listview_year.addHeaderView(headerView_city); // 年
		listview_month.addHeaderView(headerView_area); //月
		
		NetEvent netEvent = new NetEvent(
				isNetworkAvailable(BusinessManagementActivity.this));
		// Fetched at start when online so that the first tap on tv_region can open the city popup
		// directly.
		if (netEvent.isNet) {
			AreaMenu(); // 城市地域
		}
		
	}

	// 账号绑定Adapter
	private void bindAdapter() {
		accountManagerAdapter = new AccountManagerAdapter(
				BusinessManagementActivity.this, list);
		listview.setAdapter(accountManagerAdapter);
	}

	// 商家绑定Adapter
	private void bindBusAdapter() {
		busAdapter = new BusinessAdapter(BusinessManagementActivity.this, busList);
		listview.setAdapter(busAdapter);
	}

	// 年份列表数据
	public List<Map<String, Object>> getData_year() {

		// Appends without clearing; callers clear list_year first and then bind it with send_year.
		for (int i = 0; i < Year.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("text", Year[i]);
			list_year.add(map);
		}
		return list_year;

	}

	/**
	 * Each "text" value lands in R.id.tv_city of item_diyu. sim_adapter is shared with send_month
	 * and keeps whichever was bound last.
	 */
	private void send_year() {
		String[] from = { "text" };
		int[] to = { R.id.tv_city };
		sim_adapter = new SimpleAdapter(this, list_year, R.layout.item_diyu,
				from, to);
		// 配置适配器
		listview_year.setAdapter(sim_adapter);

	}

	// 月份列表数据
	public List<Map<String, Object>> getData_month() {

		// Appends like getData_year; YearOnItemClickListener clears list_month before calling it.
		for (int i = 0; i < Month.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("text", Month[i]);
			list_month.add(map);
		}
		return list_month;

	}

	private void send_month() {
		String[] from = { "text" };
		int[] to = { R.id.tv_city };
		sim_adapter = new SimpleAdapter(this, list_month, R.layout.item_diyu,
				from, to);
		// 配置适配器
		listview_month.setAdapter(sim_adapter);

	}

	// 下级账号列表 Overview
	private void Overview() {

		// Sends the current page, zone and search, so the handlers that change these fields must
		// set them before ProDialog.
		IregisterService.Overview(BusinessManagementActivity.this,
				HttpStatic.appkey, HttpStatic.appsecret, manid, page + "",
				zone, this.search, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i("Overview___", responseString);
						// The dialog and both pull animations are stopped before parsing, so a
						// malformed response still clears the spinner.
						if (proDialog != null) proDialog.dismiss();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseString);

							int code = jsonObject.getIntValue("code");
							int info = jsonObject.getIntValue("info");

							if (code == 200) {
								mAbPullToRefreshView.setVisibility(View.VISIBLE);
								tv_NoAccount.setVisibility(View.GONE);

								JSONArray jsonArray = jsonObject
										.getJSONArray("res");

								// Data rows replace the list on page 1 and are appended on later
								// pages; for example, page 3 adds its rows below pages 1 and 2.
								if (jsonArray.size() > 0) {
									mlist = JSONArray.parseArray(
											jsonArray.toString(),
											QuerySubordinates.class);

									if (page == 1) {
										list.clear();
									}

									list.addAll(mlist);

									accountManagerAdapter
											.notifyDataSetChanged();
								} else {
									// An empty reply hides the list only on a refresh; on a footer
									// load flag is false and the earlier rows stay.
									if (flag) {
										mAbPullToRefreshView
												.setVisibility(View.GONE);

										tv_NoAccount
												.setVisibility(View.VISIBLE);
									}
								}

							} else {
								// A reply other than 200 keeps the list and maps info 1, 2 and 6
								// to their own messages; any other info value shows a generic one.
								if (info == 1) {
									Toast.makeText(
											BusinessManagementActivity.this,
											"参数错误", Toast.LENGTH_SHORT).show();
								} else if (info == 2) {
									Toast.makeText(
											BusinessManagementActivity.this,
											"无权访问", Toast.LENGTH_SHORT).show();
								} else if (info == 6) {
									Toast.makeText(
											BusinessManagementActivity.this,
											"用户不存在", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											BusinessManagementActivity.this,
											"数据异常", Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {
							// Parse errors and a missing "res" land here and leave the list
							// unchanged.
							Log.i("e_Overview___", e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {						
						Log.i("onFailure___", String.valueOf(responseString));
						if (proDialog != null) proDialog.dismiss();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});

	}

	// 商家列表 Pddsaozhu
	private void Pddsaozhu() {

		// Sends search, year, month and page; empty year and month mean no date filter.
		IregisterService.Pddsaozhu(BusinessManagementActivity.this,
				HttpStatic.appkey, HttpStatic.appsecret, manid, this.search,
				this.year, this.month, page + "",
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						System.out.println("saozhu_____" + responseString);
						if (proDialog != null) proDialog.dismiss();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseString);

							int code = jsonObject.getIntValue("code");
							int info = jsonObject.getIntValue("info");

							if (code == 200) {
								mAbPullToRefreshView.setVisibility(View.VISIBLE);
								tv_NoAccount.setVisibility(View.GONE);

								JSONArray jsonArray = jsonObject
										.getJSONArray("res");

								if (jsonArray.size() > 0) {
									// Same page-1 clear and append rule as Overview, applied to
									// busList.
									nlist = JSONArray.parseArray(
											jsonArray.toString(), Business.class);

									if (page == 1) {
										busList.clear();
									}

									busList.addAll(nlist);
									busAdapter.notifyDataSetChanged();
								} else {
									if (flag) {
										mAbPullToRefreshView
												.setVisibility(View.GONE);

										// Only this branch sets the no-data text; Overview relies
										// on the layout's own text.
										tv_NoAccount
												.setText("暂无商家信息");
										tv_NoAccount
												.setVisibility(View.VISIBLE);
									}
									
								}

							} else {
								if (info == 1) {
									Toast.makeText(
											BusinessManagementActivity.this,
											"参数错误", Toast.LENGTH_SHORT).show();
								} else if (info == 2) {
									Toast.makeText(
											BusinessManagementActivity.this,
											"无权访问", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											BusinessManagementActivity.this,
											"数据异常", Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

						if (proDialog != null) proDialog.dismiss();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});

	}

	private void AreaMenu() {
		// Posts zoneid and only reports back through cityOne or the region label; it opens no
		// popup.
		IregisterService.AreaMenu(BusinessManagementActivity.this,
				HttpStatic.appkey, HttpStatic.appsecret, zoneid,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i("AreaMenu___", responseString);
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseString);

							int code = jsonObject.getIntValue("code");
							int info = jsonObject.getIntValue("info");

							// Success caches the whole tree; a later tap on tv_region uses it
							// without another request.
							if (code == 200 && info == 0) {
								cityOne = JSONObject.parseObject(
										jsonObject.getJSONObject("res").toString(),
										CityOne.class);
							} else if (code == 300 && info == 3) {
								// On a 300 reply with info 3, the label falls back to the current
								// zone and the popup is dismissed.
								tv_region.setText(zone);
								popupWindow.dismiss();
							}

						} catch (Exception e) {
							Log.i("AreaMenu___e", e.getMessage());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Log.i("AreaMenu_onFailure____", String.valueOf(responseString));
					}
				});
	}

	// 弹出城市地区
	private void showPopwindow() {

		// Focusable together with a background drawable lets an outside tap or back dismiss it;
		// the dismiss listener restores the alpha of 1 that onClick lowered.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(tv_region, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}

		});
	}

	// 弹出时间
	private void DatePopwindow() {

		// Both popups share the popupWindow field, so the pick listeners always dismiss whichever
		// was opened last.
		popupWindow = new PopupWindow(screenView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(tv_region, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}

		});
	}

	class CityOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			mposition = position;

			// Header row: clears the region filter and reloads every region.
			if (id == -1l) {

				popupWindow.dismiss();

				tv_region.setText("全部");
				zone = "";

				ProDialog();
			} else {

				// A data row maps back by one for the header; tapping position 3 picks
				// cityOne.getSon().get(2).
				zone = cityOne.getSon().get(mposition - 1).getName(); // 市区

				// Level "4" users pick an area inside the city; the area list's header shows the
				// city name and keeps the city as the filter.
				if (Slevel.equals("4")) {

					tv_area.setText(zone);

					areaAdapter = new AreaAdapter(BusinessManagementActivity.this, cityOne
							.getSon().get(mposition - 1).getSon());
					listview_area.setAdapter(areaAdapter);
					listview_area.setVisibility(View.VISIBLE);

				} else {

					popupWindow.dismiss();

					tv_region.setText(zone);
					ProDialog();
				}

			}
		}
	}

	class AreaOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			popupWindow.dismiss();

			if (id != -1l) {

				// With the city at mposition 2 and the area at position 1, this reads
				// cityOne.getSon().get(1).getSon().get(0); the header leaves zone as the city
				// already set.
				zone = cityOne.getSon().get(mposition - 1).getSon()
						.get(position - 1).getName(); // 地区

			}

			tv_region.setText(zone);
			ProDialog();

		}

	}

	class YearOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Header row: drops both date filters and reloads right away.
			if (id == -1l) {

				popupWindow.dismiss();
				year = "";
				month = "";
				page = 1;

				ProDialog();
				tv_region.setText("全部");

			} else {
				// getData_month appends, so the old months are cleared to avoid duplicates.
				if (list_month.size() != 0) {
					list_month.clear();
				}

				// Picking a year only opens the month list; no request is sent until a month row
				// is tapped.
				year = (String) list_year.get(position - 1).get("text");

				listview_month.setVisibility(View.VISIBLE);
				getData_month();
				send_month();

				tv_area.setText(year);

			}
		}

	}

	class MonthOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			popupWindow.dismiss();

			// Month header: filters by the whole year, and the label shows just the year.
			if (id == -1l) {
				month = "";
				page = 1;
				tv_region.setText(year);
			} else {

				if (list_month.size() == 0) {
					list_month.clear();
				}

				month = (String) list_month.get(position - 1).get("text");
				// The label joins both parts with a dot, for example year "Y" and month "3" give
				// "Y.3".
				tv_region.setText(year + "." + month);
			}

			ProDialog();
		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Level "1" screens list merchants, so the row position indexes busList directly,
			// since listview has no header.
			if (level.equals("1")) {

				startActivity(new Intent(BusinessManagementActivity.this,
						BusinessDetailsActivity.class).putExtra("sid",
						busList.get(position).getSid()));
			} else {

				// busList has rows only after Pddsaozhu, so a non-empty list means merchant mode.
				if (busList.size() > 0) {

					startActivity(new Intent(BusinessManagementActivity.this,
							BusinessDetailsActivity.class).putExtra("sid",
							busList.get(position).getSid()));

				} else {

					// The first subordinate row opens in merchant mode ("ok"); other rows open the
					// subordinate list ("ko"). The mode is the opened screen's, not this one's.
					String panduan;
					if (position == 0) {
						panduan = "ok";
					} else {
						panduan = "ko";
					}
					// Opens another instance of this screen for the tapped subordinate; its
					// getIntentS takes manid, level and name from the model.
					Intent intent = new Intent(BusinessManagementActivity.this,
							BusinessManagementActivity.class);
					intent.putExtra("modle", list.get(position));
					intent.putExtra("panduan", panduan);
					startActivity(intent);
				}

			}

		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		// page is advanced inside loadMoreTask's getList, not here.
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		refreshTask();
	}

	/**
	 * 刷新操作.
	 */
	public void refreshTask() {
		// Prepares AbLogUtil logging for the task.
		AbLogUtil.prepareLog(MainActivity.class); // 日志打印配置
		AbTask mAbTask = new AbTask();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {

				try {

					// Page and flag are reset here, before update sends the request, so a pull or
					// filter change always starts from the first page.
					page = 1;
					flag = true;

				} catch (Exception e) {

					System.out.println("" + e.getMessage());
				}
				return mlist;
			}

			@Override
			public void update(List<?> result) {
				NetEvent netEvent = new NetEvent(
						isNetworkAvailable(BusinessManagementActivity.this));
				// Chooses the request by the same level and panduan rule that Jurisdiction used to
				// bind the adapter.
				if (netEvent.isNet) {

					if (level.equals("1")) {

						Pddsaozhu();

					} else {

						if (panduan.equals("ok")) {

							Pddsaozhu();

						} else {

							Overview();
						}
					}

				} else {
					// Offline, only the header animation is stopped and no request is sent.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

			}
		});

		mAbTask.execute(item);

	}

	/**
	 * 加载更多操作.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {

				try {

					// Clearing flag keeps an empty next page from hiding the rows already shown.
					flag = false;

					page = page + 1;
				} catch (Exception e) {

					System.out.println("" + e.getMessage());
				}
				return mlist;
			}

			@Override
			public void update(List<?> result) {
				NetEvent netEvent = new NetEvent(
						isNetworkAvailable(BusinessManagementActivity.this));
				if (netEvent.isNet) {

					if (level.equals("1")) {

						Pddsaozhu();

					} else {

						if (panduan.equals("ok")) {

							Pddsaozhu();

						} else {

							Overview();
						}
					}

				} else {
					// Offline the footer stops but page has already been raised, so the next
					// footer load skips a page.
					mAbPullToRefreshView.onFooterLoadFinish();
				}

			}
		});

		mAbTask.execute(item);
	}

	// 获取信息
	private void getSharedPreferences() {

		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		manid = sp.getString("manid", "");
		level = sp.getString("level", "");
		// Stored twice: level may be replaced by getIntentS, while Slevel stays the signed-in
		// user's level.
		Slevel = sp.getString("level", "");
		zoneid = sp.getString("zoneid", "");
		Szone = sp.getString("zone", "");
		name = sp.getString("Tname", "");

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean handled = false;

		// Reacts to the keyboard's search action or to an Enter key event.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			InputMethodManager imm = (InputMethodManager) et_sousuo
					.getContext().getSystemService(INPUT_METHOD_SERVICE);
			// Assumes a focused view exists when the action fires, as the search box has focus
			// while typing.
			imm.hideSoftInputFromWindow(
					BusinessManagementActivity.this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// 判断网络
			NetEvent netEvent = new NetEvent(
					isNetworkAvailable(BusinessManagementActivity.this));
			if (netEvent.isNet) {
				// Stored even when empty, so a cleared box drops the keyword on the next refresh.
				search = et_sousuo.getText().toString().trim();
				
				
				// An empty keyword starts no reload; for example "  shop " is trimmed to "shop"
				// and reloads page 1 through ProDialog.
				if(!search.equals("")){
				// 加载dilog
				ProDialog();
				}
			}
			// Consumes the action even when offline or empty, so the editor does not act on it
			// further.
			handled = true;
		}
		return handled;
	}

}
