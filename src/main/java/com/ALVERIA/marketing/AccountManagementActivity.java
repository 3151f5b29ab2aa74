/*
 * Shows a paged, searchable list of accounts filtered by region, using data fetched from a remote
 * service. Startup reads the user's manid, level and zone from shared preferences, and
 * Jurisdiction either hides everything (level "1") or binds the adapter, starts the first load and
 * requests the region menu. Pull-down and pull-up go through AbTask listeners that set page and
 * flag before AccountManagement posts manid, page, zone and search and merges the rows into the
 * list the adapter shows. A popup of cities, plus a second list of sub-areas when the user's level
 * is "4", sets zone and reloads from page 1.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.adapter.AccountNumberAdapter;
import com.ALVERIA.adapter.AreaAdapter;
import com.ALVERIA.adapter.CityAdapter;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.AccountNumber;
import com.ALVERIA.info.CityOne;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.finddreams.network.NetEvent;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AccountManagementActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
      
	private ImageView img_back;
	private TextView  tv_region,tv_area;
	/** 新建账号**/
	private TextView tv_NewAccount,tv_NoPermissions,tv_NoAccount;
	/** 搜索容器**/
	private RelativeLayout re_content;
	private EditText et_sousuo;
	/** 下拉刷新**/
	private AbPullToRefreshView mAbPullToRefreshView=null;
	/**
	 * 1-based page number sent with each request: refreshTask resets it to 1 and loadMoreTask adds
	 * one before each request.
	 */
	private int page=1;
	
	/**
	 * mlist holds the last page parsed from a response; list is the accumulated rows bound to the
	 * adapter, so it is cleared and appended to rather than replaced, or the adapter would keep
	 * showing the old instance.
	 */
	private List<AccountNumber> mlist,list;
	private ListView listview;
	private AccountNumberAdapter accountNumberAdapter;
	/**省市区弹出窗**/
    private PopupWindow popupWindow;  
    private View view;
    private ListView listview_city,listview_area;
    private CityAdapter cityAdapter;
    private AreaAdapter areaAdapter;
    private CityOne cityOne;
    private WindowManager.LayoutParams params;
    
	/**
	 * True for a refresh, false for load-more; only a refresh with an empty page swaps the list
	 * for the no-account message, so an empty later page leaves the shown rows alone.
	 */
	private boolean flag=true;
    /**
     * zone is the region filter sent to the service, empty meaning all regions; Slevel copies
     * level and decides whether the sub-area list appears; Szone labels the city header.
     */
    private String manid="",level="",zoneid="",zone="",Slevel="",Szone="",search="";
    /**
     * Position of the last tapped city row counting the header, so
     * cityOne.getSon().get(mposition-1) is that city; the area listener reads it later.
     */
    private int mposition=0;
    private ProgressDialog proDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_management);
		
		findViews();
		addListeners();
		// Preferences must be loaded before Jurisdiction, which tests level and uses Szone and
		// zoneid.
		getSharedPreferences();
		Jurisdiction();
	}

	@Override
	public void findViews() {
		// Window attributes kept so alpha can be dimmed to 0.7 while the popup is open and set
		// back to 1 when it closes.
		params = getWindow().getAttributes();
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    // Popup content is inflated once with no parent and reused by every PopupWindow that
	    // showPopwindow creates.
	    view = inflater.inflate(R.layout.area_menu, null);
	    listview_city=(ListView) view.findViewById(R.id.listview_city);
	    listview_area= (ListView) view.findViewById(R.id.listview_area);
	    img_back=(ImageView) findViewById(R.id.img_back);
	    tv_region=(TextView) findViewById(R.id.tv_region);
	    et_sousuo=(EditText) findViewById(R.id.et_sousuo);
	    listview = (ListView) findViewById(R.id.listview);
	    
	    /**下拉刷新**/
	    mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
	    /**新建账号**/
	    tv_NewAccount = (TextView) findViewById(R.id.tv_NewAccount);
	    /**无权限**/
	    tv_NoPermissions = (TextView) findViewById(R.id.tv_NoPermissions);
	    /**整个内容 搜索跟列表**/
	    re_content= (RelativeLayout) findViewById(R.id.re_content);
	    /**无账号**/
	    tv_NoAccount= (TextView) findViewById(R.id.tv_NoAccount);
	}



	@Override
	public void addListeners() {
		
		   mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		   mAbPullToRefreshView.setOnFooterLoadListener(this);
		   
		   mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		   mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		   
		   // The lists are created here, before Jurisdiction gives list to the adapter.
		   mlist	=new ArrayList<AccountNumber>();
		   list		=new ArrayList<AccountNumber>();
		 
		   img_back.setOnClickListener(this);
		   tv_region.setOnClickListener(this);
		   tv_NewAccount.setOnClickListener(this);
		   
		   listview_city.setOnItemClickListener(new CityOnItemClickListener());
		   listview_area.setOnItemClickListener(new AreaOnItemClickListener());
		   listview.setOnItemClickListener(new MyOnItemClickListener());
		   et_sousuo.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		
		  switch (v.getId()) {
		     case R.id.img_back:/**返回**/
			    finish();
         break;
		     case R.id.tv_region:/**城市**/
		      // With no menu yet, this tap only starts the request; the popup opens on a later tap
		      // once cityOne is set.
		      if (cityOne == null) {/**地区菜单还没加载到，先请求**/
		    	  AreaMenu();
		      } else if (new NetEvent(isNetworkAvailable(this)).isNet) {
		    	  
		    	  showPopwindow();
					listview_area.setVisibility(View.GONE);
					cityAdapter = new CityAdapter(this, cityOne.getSon());
					listview_city.setAdapter(cityAdapter);
					
					params.alpha = 0.7f;
					getWindow().setAttributes(params);
		      }
	     break;
	     case R.id.tv_NewAccount:/**新建账号**/
	    	 startActivity(new Intent(this,CreateAccountActivity.class));
	     break;
		  }
	}
	
	/**
	 * Order matters: the adapter is bound before ProDialog starts the request whose response calls
	 * notifyDataSetChanged, and the dialog exists before the response dismisses it.
	 */
	private void Jurisdiction(){
	  if (level.equals("1")) {/**无权限**/
		  tv_NoPermissions.setVisibility(View.VISIBLE);
		  re_content.setVisibility(View.GONE);
	  }else {
		  bindAdapter();
		  ProDialog();
		  addHead();
	  }
	}
	
	/**
	 * Every filter, search or initial load passes through here, so each one restarts at page 1
	 * behind a progress dialog that a touch outside can cancel.
	 */
	private void ProDialog(){
		proDialog=ProgressDialog.show(this, "", "正在加载...");
		proDialog.setCanceledOnTouchOutside(true);
		refreshTask();
	}
	
	private TextView tv_city;

	/**
	 * Each popup list gets one header row, which shifts item positions by one; header rows report
	 * id -1, so the click listeners test id == -1 and subtract one from position.
	 */
	private void addHead(){
		View headerView_city = this.getLayoutInflater().inflate(R.layout.item_header_city,null);
		View headerView_area = this.getLayoutInflater().inflate(R.layout.item_header_area,null);
		tv_city=  (TextView)headerView_city.findViewById(R.id.tv_city);
		tv_area=  (TextView)headerView_area.findViewById(R.id.tv_area);
		tv_city.setText(Szone);
		listview_city.addHeaderView(headerView_city);
		listview_area.addHeaderView(headerView_area);
		// Without a network here, cityOne stays null until the region label is tapped.
		if (new NetEvent(isNetworkAvailable(this)).isNet) {
			AreaMenu();
		}
	}
	
	private void bindAdapter(){
		
  	    accountNumberAdapter = new AccountNumberAdapter(this, list);
        listview.setAdapter(accountNumberAdapter);
	}
	
	/**
	 * Posts the current manid, page, zone and search. Both indicators and the dialog are stopped
	 * before parsing, so a parse failure still ends the loading state. Example: a refresh
	 * returning 10 rows leaves list at 10; a pull-up returning 10 more makes it 20.
	 */
	private void AccountManagement(){
		
		IregisterService.AccountManagement(this, HttpStatic.appkey, HttpStatic.appsecret, manid, page+"", zone, search,new TextHttpResponseHandler() {
			
			@Override
		    public void onSuccess(int statusCode, Header[] httpHeaders, String responseBody) {
				Log.i("AccountManagement___", responseBody);
				proDialog.dismiss();
				mAbPullToRefreshView.onHeaderRefreshFinish();
		    	mAbPullToRefreshView.onFooterLoadFinish();
		    	
		    	try {
		    		JSONObject jsonObject = JSONObject.parseObject(responseBody);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					// When code is not 200, info selects the toast: 1 and 2 have their own
					// messages and anything else falls to the generic one.
					if (code==200) {
						mAbPullToRefreshView.setVisibility(View.VISIBLE);
						tv_NoAccount.setVisibility(View.GONE);
						JSONArray jsonArray =jsonObject.getJSONArray("res");
						if (jsonArray.size() > 0) {
							 
							 mlist = JSONArray.parseArray(jsonArray.toString(), AccountNumber.class);
							// 当page为1的时候，清空列表数据
		                	if (page == 1) {
		                		list.clear();
		                	}
		                	list.addAll(mlist);
							accountNumberAdapter.notifyDataSetChanged();
						}else {
							// Only a refresh with no rows shows the empty view; a load-more past
							// the last page changes nothing.
							if (flag) {
								mAbPullToRefreshView.setVisibility(View.GONE);
								tv_NoAccount.setVisibility(View.VISIBLE);
							}
						}
					}else if (info==1) {
						Toast.makeText(AccountManagementActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					}else if (info==2) {
						Toast.makeText(AccountManagementActivity.this, "无权访问", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(AccountManagementActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.i("e_AccountManagement___", e.getMessage());
				}
		    }
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Log.i("onFailure___", String.valueOf(responseBody));
				proDialog.dismiss();
				mAbPullToRefreshView.onHeaderRefreshFinish();
		    	mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
	}
	
	/**
	 * Fetches the region tree for the user's zoneid: code 200 with info 0 stores it as cityOne for
	 * the popup; code 300 with info 3 shows zone on the region label and closes the popup; other
	 * answers and failures are only logged.
	 */
	private void AreaMenu(){
		
		IregisterService.AreaMenu(this, HttpStatic.appkey, HttpStatic.appsecret, zoneid, new TextHttpResponseHandler() {
			
			@Override
		    public void onSuccess(int statusCode, Header[] httpHeaders, String responseBody) {
				Log.i("AreaMenu___", responseBody);
		    	
		    	try {
		    		JSONObject jsonObject = JSONObject.parseObject(responseBody);
					int code = jsonObject.getIntValue("code");
					int info = jsonObject.getIntValue("info");
					if (code==200 && info==0) {
						cityOne=JSONObject.parseObject(jsonObject.getJSONObject("res").toString(), CityOne.class);
					}else if (code==300 && info==3) {
						  
						tv_region.setText(zone);
						popupWindow.dismiss();
					}
					
				} catch (Exception e) {
					Log.i("AreaMenu___e", e.getMessage());
				}
				
		    }
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Log.i("AreaMenu_onFailure____", String.valueOf(responseBody));
			}
		});
	}
	
	  /**
	   * Builds a new focusable popup, full width, around the shared menu view, with a translucent
	   * dark background, and drops it below the region label; its dismiss listener restores full
	   * window opacity.
	   */
	  private void showPopwindow() {  
		  
	        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	        popupWindow.setFocusable(true);
	        ColorDrawable dw = new ColorDrawable(0xb0000000);
	        popupWindow.setBackgroundDrawable(dw);
	        popupWindow.showAsDropDown(tv_region,0,0);
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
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
     
     /**
      * getList resets page to 1 and flag to true; its returned list is not used, and update then
      * calls AccountManagement so the request carries those values.
      */
     public void refreshTask(){
		 AbLogUtil.prepareLog(MainActivity.class);
		AbTask mAbTask = new AbTask(); 
		AbTaskItem item = new AbTaskItem(); 
		item.setListener(new AbTaskListListener(){ 
			public List<?> getList(){ 
				try { 
					page=1;
					flag=true;
				} catch (Exception e) 
				{ 
					System.out.println(e.getMessage()); 
				}
				 return mlist; 
			} 
			@Override 
			public void update(List<?> result){ 
				AccountManagement();
			} 
		}); 
		mAbTask.execute(item); 
	}
	
	/**
	 * Sets flag to false and moves page forward before requesting, so after a refresh (page 1) the
	 * first pull-up asks for page 2.
	 */
	public void loadMoreTask(){
		  
		AbTask mAbTask = new AbTask(); 
		AbTaskItem item = new AbTaskItem(); 
		item.setListener(new AbTaskListListener()
		{ 
			public List<?> getList() 
			{ 
				try {
					flag=false;
					page++;
				} catch (Exception e) 
				{ 
					System.out.println(e.getMessage()); 
				} 
				 return mlist; 
			} 
			@Override 
			public void update(List<?> result)
			{ 
				AccountManagement();
			} 
		}); 
		mAbTask.execute(item); 
	}
	
	/**
	 * The header row (id -1) means all regions: zone is cleared and the list reloads. Otherwise
	 * position minus one picks the city, so tapping position 3 picks son 2. At level "4" the popup
	 * stays open and shows that city's sub-areas; any other level closes it and reloads.
	 */
	class CityOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			mposition = position;
			if (id == -1) {

				popupWindow.dismiss();
				tv_region.setText("全部");
				zone="";
				ProDialog();
			} else {
				zone=cityOne.getSon().get(mposition-1).getName();
                if (Slevel.equals("4")) {
                	tv_area.setText(zone);
                	areaAdapter = new AreaAdapter(AccountManagementActivity.this, cityOne.getSon().get(mposition-1).getSon());
	    			listview_area.setAdapter(areaAdapter);
	    			listview_area.setVisibility(View.VISIBLE);
				}else {
					popupWindow.dismiss();
					ProDialog();
				}
				tv_region.setText(zone);
			}
		}
	}
    
	/**
	 * Always closes the popup and reloads; tapping the header keeps zone as the city already
	 * chosen, while any other row uses position minus one within that city's sub-areas.
	 */
	class AreaOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			popupWindow.dismiss();
			if (id!=-1) {
				zone=cityOne.getSon().get(mposition-1).getSon().get(position-1).getName();
			}
			tv_region.setText(zone);
			
			ProDialog();
		}
	}
	
	/**
	 * Opens the create screen with "buer" set to true and the tapped account under "modle";
	 * position indexes list directly because this list has no header added.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			    Intent intent = new Intent(AccountManagementActivity.this, CreateAccountActivity.class);
				intent.putExtra("buer", true);
				intent.putExtra("modle", list.get(position));
				AccountManagementActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Reads the "userInfo" preferences; a missing key gives "", and an empty level is not "1", so
	 * the list still loads.
	 */
	private void getSharedPreferences() {
		SharedPreferences sp = getSharedPreferences("userInfo", this.MODE_PRIVATE);
		manid = sp.getString("manid", "");
		level = sp.getString("level", "");
		Slevel=level;
		zoneid = sp.getString("zoneid", "");
		Szone=sp.getString("zone", "");
		
	}

	/**
	 * Handles the keyboard's search action or Enter: hides the keyboard and, with a network,
	 * reloads from page 1 only when the trimmed text is non-empty. An empty entry still clears
	 * search, so the next refresh or filter change runs unfiltered. Returning true consumes the
	 * event.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			
			InputMethodManager imm = (InputMethodManager) et_sousuo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (new NetEvent(isNetworkAvailable(this)).isNet) {/**搜索**/
				search=et_sousuo.getText().toString().trim();
				if (!search.equals(""))ProDialog();
			}
			return true;
		}
		return false;
	}

}
