/*
 * Shows a paged, searchable list of merchants waiting for audit, and lets the user filter it by
 * region through a drop-down city and area menu. User info read at creation supplies the manager
 * id, level and zone. On each resume the screen either shows a no-permission notice or reloads
 * page 1. Refreshes and load-mores run AbTask listeners that set page and flag before calling
 * MerchantAudit, whose response fills the shared list the adapter shows. The region menu can open
 * only after AreaMenu has filled cityOne, and the picked name is kept in zone, which every later
 * list request sends.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ALVERIA.adapter.AreaAdapter;
import com.ALVERIA.adapter.CityAdapter;
import com.ALVERIA.adapter.ExamineAdapter;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.CityOne;
import com.ALVERIA.info.Examine;
import com.ALVERIA.info.One;
import com.ALVERIA.info.Two;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.finddreams.network.NetEvent;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MerchantAuditActivity extends BaseActivity implements
		OnClickListener,OnEditorActionListener, OnHeaderRefreshListener,OnFooterLoadListener {

	private ImageView img_back;
	private TextView tv_region,tv_city,tv_area;
	private EditText et_sousuo;
	private String search = "";
	/**
	 * list holds every row shown so far, across pages, and is the adapter's backing list; mlist
	 * holds only the last page parsed and is what the task listeners return.
	 */
	private List<Examine> list, mlist;
	private ExamineAdapter examineAdapter;
	private ListView listview,listview_city,listview_area;
	private WindowManager.LayoutParams params;
	private CityOne cityOne;
	private PopupWindow popupWindow;
	private CityAdapter cityAdapter;
	private AreaAdapter areaAdapter;
	private View view;
	/**
	 * zone is the region name sent with each list request, and an empty value means no region
	 * filter; zoneid is sent only to AreaMenu.
	 */
	private String manid = "",level = "",zoneid = "",zone = "";
	private ProgressDialog proDialog;
	/**
	 * Slevel copies level, and "4" makes a city pick open its area list instead of reloading at
	 * once; Szone is the user's own zone, shown in the city header row.
	 */
	private String Slevel = "",Szone ="";
	private LinearLayout linear_content;
	/**
	 * Position of the last tapped city row with the header counted, so mposition - 1 indexes
	 * cityOne.getSon() when an area is picked.
	 */
	private int mposition = 0;
	private TextView tv_NoPermissions,tv_NoBusiness;
	private AbPullToRefreshView mAbPullToRefreshView = null;// 刷新类
	/**
	 * One-based page number sent with each list request; a refresh resets it to 1 and each
	 * load-more adds one.
	 */
	private int page = 1;
	/**
	 * True while the last request came from a refresh, false after a load-more.
	 */
	private boolean flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_audit);
		findViews();
		addListeners();
		getSharedPreferences();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the detail screen reloads page 1 with the
		// current zone and search.
		Jurisdiction();
	}

	@Override
	public void findViews() {
		//区域菜单布局
		params = getWindow().getAttributes();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated once; every PopupWindow built in showPopwindow wraps this same view and its two
		// lists.
		view = inflater.inflate(R.layout.area_menu, null);
		listview_city = (ListView) view.findViewById(R.id.listview_city);
		listview_area = (ListView) view.findViewById(R.id.listview_area);
		
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_region = (TextView) findViewById(R.id.tv_region);
		et_sousuo = (EditText) findViewById(R.id.et_sousuo);
		listview = (ListView) findViewById(R.id.listview);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		
		tv_NoPermissions = (TextView) findViewById(R.id.tv_NoPermissions);
		linear_content = (LinearLayout) findViewById(R.id.linear_content);
		tv_NoBusiness = (TextView) findViewById(R.id.tv_NoBusiness);
	}

	@Override
	public void addListeners() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mlist = new ArrayList<Examine>();
		list = new ArrayList<Examine>();
		img_back.setOnClickListener(this);
		tv_region.setOnClickListener(this);
		listview_city.setOnItemClickListener(new CityOnItemClickListener());
		listview_area.setOnItemClickListener(new AreaOnItemClickListener());
		listview.setOnItemClickListener(new MyOnItemClickListener());
		et_sousuo.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_region:// 地区
			
			// cityOne is filled only by a successful AreaMenu response, and the popup lists its
			// children; until then a tap asks for it.
			if(cityOne == null){
				AreaMenu();
			}else if(new NetEvent(isNetworkAvailable(this)).isNet){
				showPopwindow();
				listview_area.setVisibility(View.GONE);
				cityAdapter = new CityAdapter(this, cityOne.getSon());
				listview_city.setAdapter(cityAdapter);
				// Dims the activity to 0.7 while the menu is open; the popup's dismiss listener
				// sets it back to 1.
				params.alpha = 0.7f;
				getWindow().setAttributes(params);
			}
			break;
		default:
			break;
		}
	}
	
	private void Jurisdiction(){
		// Level "1" hides the whole content area and sends no request.
		if(level.equals("1")){
			tv_NoPermissions.setVisibility(View.VISIBLE);
			linear_content.setVisibility(View.GONE);
		}else{
			// A new adapter is bound on each resume but over the same list object, so earlier rows
			// stay until a page-1 response clears them.
			bindAdapter();
			ProDialog();
			// 表头只加一次；地区菜单没有加载到时，每次回来再请求
			if (listview_city.getHeaderViewsCount() == 0) addHead();
			else if (cityOne == null && new NetEvent(isNetworkAvailable(this)).isNet) AreaMenu();
		}
	}
	
	private void ProDialog(){
		// A touch outside closes the dialog but does not stop the request; the response handler
		// still calls dismiss.
		proDialog = ProgressDialog.show(this, "", "正在加载...");
		proDialog.setCanceledOnTouchOutside(true);
		refreshTask();
	}
	
	private void addHead() {
		View headerView_city = getLayoutInflater().inflate(R.layout.item_header_city, null);
		View headerView_area = getLayoutInflater().inflate(R.layout.item_header_area, null);
		tv_city = (TextView) headerView_city.findViewById(R.id.tv_city);
		tv_area = (TextView) headerView_area.findViewById(R.id.tv_area);
		
		tv_city.setText(Szone);
		
		// Each header takes position 0 in its list, so item positions there are one higher than
		// their indexes in cityOne's children.
		listview_city.addHeaderView(headerView_city);
		listview_area.addHeaderView(headerView_area);
		
		if(new NetEvent(isNetworkAvailable(this)).isNet){
			AreaMenu();
		}
	}

	private void bindAdapter() {
		examineAdapter = new ExamineAdapter(this, list);
		listview.setAdapter(examineAdapter);
	}

	/**
	 * 待审核商家列表    
	 */
	private void MerchantAudit(){
		
		IregisterService.PendingAudit(this, HttpStatic.appkey, HttpStatic.appsecret, manid, String.valueOf(page), zone, search, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i("MerchantAudit___", responseString);
						proDialog.dismiss();
						// Both finish calls run whichever gesture started the request, so a header
						// or footer spinner stops either way.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseString);
							int code = jsonObject.getIntValue("code");
							int info = jsonObject.getIntValue("info");
							if(code == 200){
								JSONArray jsonArray = jsonObject.getJSONArray("res");
								if(jsonArray.size() > 0){
									mAbPullToRefreshView.setVisibility(View.VISIBLE);
									tv_NoBusiness.setVisibility(View.GONE);
									// mlist is replaced by just this page; the rows kept for
									// display live in list.
									mlist = JSONArray.parseArray(jsonArray.toString(), Examine.class);
									// Page 1 replaces the rows, and later pages append; for
									// example, page 3's rows go after those of pages 1 and 2.
									if(page == 1){
										list.clear();
									}
									list.addAll(mlist);
									examineAdapter.notifyDataSetChanged();
								}else{
									// flag turns false at a load-more (and true again at a refresh),
									// so an empty later page leaves the loaded rows visible instead
									// of showing the empty-state text.
									if(flag){
										mAbPullToRefreshView.setVisibility(View.GONE);
										tv_NoBusiness.setVisibility(View.VISIBLE);
									}
								}
							}else{
								// With any code other than 200, info picks the toast: 1, 2 and 4
								// have their own texts, and any other value gets a generic one.
								if(info == 1){
									Toast.makeText(MerchantAuditActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
								}else if(info == 2){
									Toast.makeText(MerchantAuditActivity.this, "无权访问", Toast.LENGTH_SHORT).show();
								}else if(info == 4){
									Toast.makeText(MerchantAuditActivity.this, "没有找到店铺数据", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(MerchantAuditActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							Log.i("e_MerchantAudit___", e.getMessage());
						}
					}
				
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
						Log.i("onFailure___", String.valueOf(responseString));
						proDialog.dismiss();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});
	}
	
	/**
	 * 地区菜单
	 */
	private void AreaMenu(){
		
		IregisterService.AreaMenu(this, HttpStatic.appkey, HttpStatic.appsecret, zoneid, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i("AreaMenu___", responseString);
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseString);
							int code = jsonObject.getIntValue("code");
							int info = jsonObject.getIntValue("info");
							// Only code 200 with info 0 fills cityOne; any other reply leaves it
							// null, so the next region tap asks again.
							if(code == 200 && info == 0){
								cityOne = JSONObject.parseObject(jsonObject.getJSONObject("res").toString(), CityOne.class);
							}else if(code == 300 && info == 3){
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
	

	class CityOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			mposition = position;
			// ListView's header-wrapping adapter reports id -1 for header rows, so this branch is
			// a tap on the header.
			if(id == -1){
				// Picking "全部" clears the region and the text search and reloads.
				popupWindow.dismiss();
				tv_region.setText("全部");
				zone = "";
				search = "";
				ProDialog();
			}else{
				// The header shifts positions by one: tapping the first city under the header
				// gives position 1 and index 0.
				zone = cityOne.getSon().get(mposition-1).getName();
				// At level "4" the popup stays open and shows the picked city's areas, with the
				// area header labelled by the city name; other levels close it and reload at once.
				if(Slevel.equals("4")){
					tv_area.setText(zone);
					areaAdapter = new AreaAdapter(MerchantAuditActivity.this, cityOne.getSon().get(mposition-1).getSon());
					listview_area.setAdapter(areaAdapter);
					listview_area.setVisibility(View.VISIBLE);
				}else{
					popupWindow.dismiss();
					ProDialog();
				}
				tv_region.setText(zone);
				
			}
		}
	}
	
	class AreaOnItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			popupWindow.dismiss();
			// A tap on the area header keeps zone as the city name the city listener set, so the
			// list is filtered by the whole city.
			if(id != -1){
				// Example: with mposition 2 and position 3, this takes the third area of the
				// second city.
				zone = cityOne.getSon().get(mposition - 1).getSon().get(position-1).getName();
			}
			tv_region.setText(zone);
			ProDialog();
		}
		
	}
	
	class MyOnItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(MerchantAuditActivity.this, MerchantAuditXqActivity.class);
			// No header views are added to this list, so position indexes list directly; the
			// tapped Examine row goes to the detail screen under the extra key "modle".
			intent.putExtra("modle", list.get(position));
			startActivity(intent);
		}
		
	}
	
	private void showPopwindow() {
		// A new popup is built on each open, wrapping the view inflated in findViews.
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable lets a touch outside the popup dismiss it, and being focusable
		// lets it take the back key.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(tv_region, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
		
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
		
	}
	
	public void refreshTask() {
		AbLogUtil.prepareLog(MainActivity.class);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					// getList runs before update, so page and flag are set before MerchantAudit
					// reads them.
					page = 1;
					flag = true;
				} catch (Exception e) {
					System.out.println("" + e.getMessage());
				}
				return mlist;
			}

			@Override
			public void update(List<?> result) {
				MerchantAudit();
			}

		});
		mAbTask.execute(item);

	}

	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					// Load-more keeps the shown rows on an empty reply and asks for the next page.
					flag = false;
					page++;
				} catch (Exception e) {
					System.out.println("" + e.getMessage());
				}
				return mlist;
			}

			@Override
			public void update(List<?> result) {
				MerchantAudit();
			}

		});
		mAbTask.execute(item);
	}
	
	/**
	 * The no-argument name overloads Context's two-argument getSharedPreferences, which it calls
	 * to read the stored user info.
	 */
	private void getSharedPreferences() {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		manid = sp.getString("manid", "");
		level = sp.getString("level", "");
		Slevel = level;
		zoneid = sp.getString("zoneid", "");
		Szone = sp.getString("zone", "");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// IME actions can arrive with a null event, so the Enter check tests for null first.
		if(actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			/* 隐藏软键盘 */
			InputMethodManager imm = (InputMethodManager) et_sousuo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			if(new NetEvent(isNetworkAvailable(this)) .isNet){
				search = et_sousuo.getText().toString().trim();
				// An empty box sets search to "" but starts no reload; the cleared value is used
				// by the next refresh.
				if(!search.equals("")){
					ProDialog();
				}
			}
			// Returns true for the search action and for Enter, so the editor does not handle
			// either one further.
			handled = true;
		}
		return handled;
	}

}
