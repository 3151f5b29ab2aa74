/*
 * Shows one of three paged lists, picked by the "k" extra: merchants or subordinates (商家管理),
 * merchants awaiting audit (商家审核), or accounts (账号管理). onResume, pull-to-refresh, load-more,
 * keyboard search and the region and year/month popups first set the shared query fields (page,
 * isRefresh, isDateFiltered, diyu, search, year, month, manid) and then call one of the
 * IregisterService requests. Each successful list response goes to jsonjiexi, which replaces or
 * appends the rows for the current k and switches between the list, empty-state and refresh views.
 * The area tree from AreaMenu feeds the region popup. NetEvent objects posted on the EventBus
 * toggle the offline banner, and the receiver and bus subscription made in onCreate are released
 * in onDestroy.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ALVERIA.adapter.AccountManagerAdapter;
import com.ALVERIA.adapter.AccountNumberAdapter;
import com.ALVERIA.adapter.AreaAdapter;
import com.ALVERIA.adapter.BusinessAdapter;
import com.ALVERIA.adapter.CityAdapter;
import com.ALVERIA.adapter.ExamineAdapter;
import com.ALVERIA.adapter.QuerySubordinatesAdapter;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.AccountNumber;
import com.ALVERIA.info.Business;
import com.ALVERIA.info.CityOne;
import com.ALVERIA.info.Examine;
import com.ALVERIA.info.QuerySubordinates;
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
import com.finddreams.network.NetUtils;
import com.finddreams.receiver.NetReceiver;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 商家管理
 */
public class BusinessActivity extends BaseActivity implements OnClickListener,OnEditorActionListener,OnHeaderRefreshListener,OnFooterLoadListener{
	private EditText et_sousuo;	//搜索框
	private ImageView img_wushangjia;	//无商家图标
	private Button btn_Refresh;
	private TextView tv_title,tv_text,tv_region,tv_upload,tv_input,tv_luru,tv_shangjialuru,tv_shangchuan,tv_screen;	
	//tv_region地区，tv_screen筛选（时间）
	private ImageButton imgbtn_back;
	private ListView listview,//主列表
					 listview_city,listview_area,listview_month,listview_year;	//城市，地区，月，年列表
	/**
	 * These are public static, so every BusinessActivity instance writes the same fields in
	 * findViews, and a screen opened on top repoints them at its own views.
	 */
	public static LinearLayout linears,linear_plus/*加号*/,linear_tab/*paixu*/;	//总的,添加
	public static String title;
	public static BusinessAdapter adapter;
	/**
	 * Holds the account row last tapped in the 账号管理 list; addListeners starts it as an empty
	 * AccountNumber.
	 */
	public static AccountNumber accountNumber;
	
	public static RelativeLayout re_list;
	private RelativeLayout no_network_rl,re_two;
	
	boolean isTo;
	private View view,	//area弹窗view
				 screenView;	//screen弹窗view
	/**
	 * Rows for the year and month popups, each a map with a single "text" key. They are cleared
	 * before each refill because getData_year and getData_month only append.
	 */
	private List<Map<String,Object>> list_year,list_month;	//年，月
	
	/**
	 * Holds whichever popup was created last, region or time; the item listeners and AreaMenu
	 * close it through this field.
	 */
	private PopupWindow popupWindow;
	
	private AreaAdapter areaAdapter;
	private CityAdapter cityAdapter;
	private BusinessAdapter busAdapter;	//商家管理adapter
	private ExamineAdapter examineAdapter;	//商家审核adapter
	private AccountNumberAdapter accountNumberAdapter;	//账号管理
	private AccountManagerAdapter managerAdapter;	//客户经理/区域经理
	private QuerySubordinatesAdapter querySubordinatesAdapter;	//主管
	
	
	/**
	 * Area tree from AreaMenu: getSon() gives the cities and each city's getSon() gives its areas.
	 * Stays null until a response with code 200 and info 0 has been parsed.
	 */
	private CityOne cityOne;
	/**
	 * mList, plist, nList and aList hold the page just parsed before it is appended to the list on
	 * screen; refreshTask and loadMoreTask also return mList from getList, where it is not read.
	 */
	private List<Business> businessList,mList;	//商家管理列表
	private List<Examine> examineList,plist;	//商家审核列表
	private List<AccountNumber> accountList,nList;	//账号管理列表
	/**
	 * Rows used when the 商家管理 screen lists people instead of merchants; MyOnItemClickListener
	 * takes an empty businessList to mean these rows are the ones shown.
	 */
	private List<QuerySubordinates> subordinateList/*主列表*/,aList/*客户经理*/;	//主管列表
	
	/**
	 * k selects the screen's mode and is compared against the three titles in onCreate, onResume,
	 * onClick and jsonjiexi; onCreate calls k.equals, so the extra must be present.
	 */
	public static  String k,						//首页按钮点击传过来的参数
							yyzzurl;	//营业执照地址
	/**
	 * sid, owname and owphone are set from the tapped 商家审核 row just before MerchantAuditXqActivity
	 * starts; no extra carries them, only these public static fields.
	 */
	public static String sid,			//商家id
						owname,	//商家店长名称
						owphone,	//商家店长电话
						par = "3",
						order="1",
						lon = "",lat = "";			//经纬度
	
	/**
	 * Position of the tapped row in listview_city, header included, so the city itself is
	 * cityOne.getSon().get(mposition - 1). It is static and so shared with any other instance;
	 * MyOnItemClickListener also writes it when drilling down.
	 */
	private static int mposition;	//选中的城市位置
	
	private ProgressDialog proDialog;
	/**
	 * The window's own attributes: alpha drops to 0.7 while a popup is shown and goes back to 1 in
	 * each popup's dismiss listener.
	 */
	private WindowManager.LayoutParams params;
	private SimpleAdapter sim_adapter;	//通用adapter
	
	private AbPullToRefreshView mAbPullToRefreshView = null;	 
	
	/**
	 * Choices for the year popup; the chosen string is sent unchanged to Pddsaozhu.
	 */
	private String[] Year = {"2016","2017","2018","2019","2020"};
	private String[] Month = {"1","2","3","4","5","6","7","8","9","10","11","12"};
	/**
	 * Level of the person this screen shows, taken from the "level" extra. It is compared with
	 * "1", "2" and "3" alongside MainActivity.level to choose merchant rows or subordinate rows.
	 */
	private String level;
	
	/**
	 * Query state shared by the requests. manid feeds Overview and Pddsaozhu, year and month feed
	 * Pddsaozhu, diyu feeds every list request except Pddsaozhu, and search feeds every list
	 * request except AccountManagement. The header rows of the popups reset them to empty strings
	 * to drop a filter.
	 */
	private String manid = "",year="",month="",
				   diyu = "",search = "";
	/**
	 * Starts false, so the first response after onResume follows the load-more rules, and an empty
	 * first page shows the empty state.
	 */
	private boolean isRefresh = false;
	/**
	 * 1-based page number sent with every list request. refreshTask and every popup pick that
	 * sends a request reset it to 1, loadMoreTask adds one, and jsonjiexi replaces the rows only
	 * when it is 1.
	 */
	private int page = 1;	//页码
	private boolean isDateFiltered = false;
	
	private NetReceiver mReceiver;
	
	/**
	 * findViews must run before addListeners, which wires those views and creates the row lists,
	 * and both must run before the adapters below are built over those lists. No list request is
	 * made here; onResume, which follows onCreate, sends the first one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);
		
		params = BusinessActivity.this.getWindow().getAttributes();
		findViews();
		addListeners();
		k = getIntent().getStringExtra("k");	//点击接收传值
		title = getIntent().getStringExtra("title");
		// The person's manid and level, also for a pull when the screen first resumed offline.
		manid = getIntent().getStringExtra("manid");
		level = getIntent().getStringExtra("level");
		tv_title.setText(title);	//初始化界面数据
		
		// The "name" extra, set when a subordinate row is drilled into, replaces the title when it
		// is present and non-empty.
		if (k.equals("商家管理")) {
			if (getIntent().getStringExtra("name") != null&&!getIntent().getStringExtra("name").equals("")) {
				tv_title.setText(getIntent().getStringExtra("name"));
			}else {
				tv_title.setText("商家管理");
			}
			
		}
		
		//监听网络情况变化
		initReceive();
		// Paired with the unregister in onDestroy, so a finished activity stops receiving
		// NetEvent.
		EventBus.getDefault().register(this);
		
		//代码中添加头部控件
	 // The city, year and month lists each get a header row (a view has one parent), so each
	 // list's data rows start at position 1. Every click handler below subtracts 1 from the
	 // position and treats id -1 as the header row.
	 listview_city.addHeaderView(getLayoutInflater().inflate(R.layout.item_header_city, null));
	 listview_year.addHeaderView(getLayoutInflater().inflate(R.layout.item_header_city, null));
	 listview_month.addHeaderView(getLayoutInflater().inflate(R.layout.item_header_city, null));
	 
	 //请求数据
	 AreaMenu();	//区域请求
	 
	 // The adapter is chosen once here by level. Level "1" shows merchant rows (BusinessAdapter), while
	 // other levels show subordinate rows. The intent's level is checked before
	 // MainActivity.level, so a drilled-down screen follows the person it was opened for.
	 if(k.equals("商家管理")){
		 if (MainActivity.level.equals("1")) {
				linear_tab.setVisibility(View.VISIBLE);	//倒序，正序
				tv_upload.setVisibility(View.VISIBLE);
				tv_region.setVisibility(View.GONE);
				tv_screen.setVisibility(View.VISIBLE);
				busAdapter = new BusinessAdapter(BusinessActivity.this,businessList);
				listview.setAdapter(busAdapter);
			}else {
				tv_upload.setVisibility(View.GONE);
				// Example: a subordinate row of level "2" opens a new instance with the level
				// extra "2", and unless MainActivity.level is "1" it lands here with
				// AccountManagerAdapter; a level "3" user with no level extra falls through to the
				// "3" branch and also gets AccountManagerAdapter.
				if (null != getIntent().getStringExtra("level")&&getIntent().getStringExtra("level").equals("2")) {
					managerAdapter = new AccountManagerAdapter(BusinessActivity.this, subordinateList);
						listview.setAdapter(managerAdapter);
				}
				else if (null != getIntent().getStringExtra("level")&&getIntent().getStringExtra("level").equals("1")) {
					tv_upload.setVisibility(View.VISIBLE);
					busAdapter = new BusinessAdapter(BusinessActivity.this,businessList);
					listview.setAdapter(busAdapter);
				}
				else if (MainActivity.level.equals("2")||(null != getIntent().getStringExtra("level")&&getIntent().getStringExtra("level").equals("2"))) {
					managerAdapter = new AccountManagerAdapter(BusinessActivity.this, subordinateList);
					listview.setAdapter(managerAdapter);
				}
				
				
				else if (MainActivity.level.equals("3")||(null != getIntent().getStringExtra("level")&&getIntent().getStringExtra("level").equals("3"))) {
					managerAdapter = new AccountManagerAdapter(BusinessActivity.this, subordinateList);
					listview.setAdapter(managerAdapter);
				}
				
				else{
					// Reached only when MainActivity.level is none of "1", "2" or "3" and no level
					// extra matches.
					querySubordinatesAdapter = new QuerySubordinatesAdapter(BusinessActivity.this, subordinateList);
					listview.setAdapter(querySubordinatesAdapter);
				}
			}
			
		}else if(k.equals("账号管理")){
			
			accountNumberAdapter = new AccountNumberAdapter(BusinessActivity.this, accountList);
			listview.setAdapter(accountNumberAdapter);	//账号管理
		}
		else if (k.equals("商家审核")) {
			examineAdapter = new ExamineAdapter(BusinessActivity.this, examineList);
			listview.setAdapter(examineAdapter);		//商家审核
		}
	}

	/**
	 * Listens for CONNECTIVITY_ACTION broadcasts with a NetReceiver and keeps it in mReceiver, so
	 * onDestroy can unregister the same instance.
	 */
	private void initReceive(){
		mReceiver = new NetReceiver();
		//用于接受网络改变时发出的广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		//注册广播接收者
		registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * EventBus calls this on the main thread for each NetEvent, so setNetState can touch views
	 * directly.
	 */
	public void onEventMainThread(NetEvent event) {
    	//接受消息
    	setNetState(event.isNet());
    }
	
	/**
	 * true hides both the banner and re_two, and false shows them. Nothing happens if
	 * no_network_rl is null. Each call installs a new click listener that opens the system network
	 * settings through NetUtils.
	 */
	public void setNetState(boolean netState){
		
		if(no_network_rl!=null){
			//设置控件显示或者隐藏
			no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
			re_two.setVisibility(netState?View.GONE:View.VISIBLE);
			no_network_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetUtils.startToSettings(BusinessActivity.this);
				}
			});
			
		}
	}
	@Override
	protected void onDestroy() {
		
		// Releases exactly what onCreate registered, so the receiver and the bus subscription do
		// not outlive the activity.
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	public void findViews() {
		
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		
		// The region popup's content is inflated once, apart from the activity layout, so
		// listview_city keeps its header and the lists keep their listeners across every
		// PopupWindow built around this view.
		view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.area_menu, null);
		listview_city = (ListView) view.findViewById(R.id.listview_city);	//城市
		
		listview_area = (ListView) view.findViewById(R.id.listview_area);	//地区

		//年，月时间选择框
		screenView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_time, null);
		// screenView is likewise inflated once, so the year and month lists keep the headers added
		// in onCreate each time PaixuPopwindow wraps it again.
		listview_year = (ListView) screenView.findViewById(R.id.listview_year);
		listview_month = (ListView) screenView.findViewById(R.id.listview_month);
		
		
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		img_wushangjia = (ImageView) findViewById(R.id.img_wushangjia);
		btn_Refresh = (Button) findViewById(R.id.btn_Refresh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_input = (TextView) findViewById(R.id.tv_input);
		tv_luru = (TextView) findViewById(R.id.tv_luru);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_region = (TextView) findViewById(R.id.tv_region);
		tv_shangjialuru = (TextView) findViewById(R.id.tv_shangjialuru);
		tv_shangchuan = (TextView) findViewById(R.id.tv_shangchuan);
		tv_screen = (TextView) findViewById(R.id.tv_screen);
		
		linears = (LinearLayout) findViewById(R.id.linears);
		linear_plus = (LinearLayout) findViewById(R.id.linear_plus);
		linear_tab = (LinearLayout) findViewById(R.id.linear_tab);
		re_list = (RelativeLayout) findViewById(R.id.re_list);
		no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);
		re_two = (RelativeLayout) findViewById(R.id.re_two);
		
		listview = (ListView) findViewById(R.id.listview);
		et_sousuo = (EditText) findViewById(R.id.et_sousuo);
	}

	@Override
	public void addListeners() {
		
		// The activity itself handles the pull-down (onHeaderRefresh) and pull-up (onFooterLoad)
		// events.
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		// The row lists are created here, before onCreate builds any adapter over them. jsonjiexi
		// only clears and refills businessList, subordinateList, examineList and accountList in
		// place and then notifies the adapter that was given the list, so these objects must not
		// be replaced later.
		businessList = new ArrayList<Business>();	//商家管理
		mList = new ArrayList<Business>();
		examineList = new ArrayList<Examine>();	//商家审核
		plist = new ArrayList<Examine>();
		accountList = new ArrayList<AccountNumber>();	//账号管理
		nList = new ArrayList<AccountNumber>();
		accountNumber = new AccountNumber();
		subordinateList = new ArrayList<QuerySubordinates>();//主管
		aList = new ArrayList<QuerySubordinates>();
		
		
		list_year = new ArrayList<Map<String,Object>>();	//年
		list_month = new ArrayList<Map<String,Object>>();	//月
		
		tv_upload.setOnClickListener(this);
		btn_Refresh.setOnClickListener(this);
		imgbtn_back.setOnClickListener(this);
		tv_input.setOnClickListener(this);
		tv_luru.setOnClickListener(this);
		tv_region.setOnClickListener(this);
		tv_shangjialuru.setOnClickListener(this);
		tv_shangchuan.setOnClickListener(this);
		tv_screen.setOnClickListener(this);
		
		// listview has no header row, so MyOnItemClickListener uses positions as list indices,
		// while the city, year and month listeners subtract 1 for their header.
		listview.setOnItemClickListener(new MyOnItemClickListener());
		listview_city.setOnItemClickListener(new CityOnItemClickListener());
		listview_area.setOnItemClickListener(new AreaOnItemClickListener());
		listview_year.setOnItemClickListener(new YearOnItemClickListener());
		listview_month.setOnItemClickListener(new MonthOnItemClickListener());
		// Search is started by the keyboard's search action or by Enter, both handled in
		// onEditorAction.
		et_sousuo.setOnEditorActionListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.tv_input:	//输入数据
			
			// For 账号管理 both this button and tv_luru open CreateAccountActivity; for 商家管理 only this
			// one opens BusinessInputActivity.
			if(k.equals("商家管理")){
				startActivity(new Intent(BusinessActivity.this,BusinessInputActivity.class));
			}else if(k.equals("账号管理")){
				startActivity(new Intent(BusinessActivity.this,CreateAccountActivity.class));
			}
			
			break;
		case R.id.tv_luru:	//录入
			if(k.equals("账号管理")){
				startActivity(new Intent(BusinessActivity.this,CreateAccountActivity.class));
			}
			
			break;
		// cityOne is filled only by the AreaMenu response, so until it has succeeded a tap asks
		// for it. The area list is hidden until a city is picked.
		case R.id.tv_region:
			if (cityOne == null) {
				AreaMenu();
			} else if (new NetEvent(isNetworkAvailable(this)).isNet) {
				
				// Each tap builds a new PopupWindow around the shared view, hides the area column
				// again and rebuilds the city adapter from cityOne.
				showPopwindow();
				listview_area.setVisibility(View.GONE);
				cityAdapter = new CityAdapter(BusinessActivity.this, cityOne.getSon());
				listview_city.setAdapter(cityAdapter);
				// Dims the activity behind the popup; the dismiss listener set in showPopwindow
				// puts alpha back to 1.
				params.alpha = 0.7f;
		 		this.getWindow().setAttributes(params);
			}
			
			
			break;
		// The year rows are rebuilt on every tap. list_year is emptied first because getData_year
		// appends, so without the clear a second tap would show ten rows, 2016 to 2020 twice. The
		// month column stays hidden until a year is picked.
		case R.id.tv_screen:	//筛选
			PaixuPopwindow();
			params.alpha = 0.7f;
	 		this.getWindow().setAttributes(params);
	 		if(list_year.size()!=0){
	 			list_year.clear();
	 		}
	 		listview_month.setVisibility(View.GONE);
			getData_year();
			send_year();
			break;
			
		case R.id.btn_Refresh:	//刷新
			// Shows the loading dialog, which jsonjiexi closes when a response arrives, then takes
			// the same path as a pull-down.
			proDialog = ProgressDialog.show(BusinessActivity.this, "", "加载中...");
			proDialog.setCanceledOnTouchOutside(true);
			refreshTask();
			break; 
			//商家添加
		case R.id.tv_shangjialuru:
			startActivity(new Intent(BusinessActivity.this,BusinessInputActivity.class));
			break;
			//进入批量上传界面
		case R.id.tv_shangchuan:
			startActivity(new Intent(BusinessActivity.this,Upload.class));
			break;
			//查看业绩
		case R.id.tv_upload:
			// On a screen opened for a subordinate, the achievement screen gets that person's
			// manid from the extra; otherwise it gets the signed-in MainActivity.manid.
			if(getIntent().getStringExtra("manid")!=null){
				startActivity(new Intent(BusinessActivity.this,AchievementActivity.class).putExtra("manid", getIntent().getStringExtra("manid")));
			}else{
				startActivity(new Intent(BusinessActivity.this,AchievementActivity.class).putExtra("manid", MainActivity.manid));
			}
			
			break;
		default:
			break;
		}
	}
//获取年月数据
	public List<Map<String, Object>> getData_year(){
		
		// Appends one {"text": year} map per Year entry to list_year and returns that same list,
		// so callers clear it first.
		for (int i = 0; i < Year.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", Year[i]);//添加text数据
			list_year.add(map);
		}
		
		return list_year;
	}
	//简单适配器适配数据
	private void send_year(){
		// Binds each map's "text" value to R.id.tv_city in item_diyu. A new SimpleAdapter is set
		// each time, and the header added in onCreate stays at position 0.
		String[] from = { "text" };
		int[] to = { R.id.tv_city };
		sim_adapter = new SimpleAdapter(BusinessActivity.this, list_year, R.layout.item_diyu, from, to);
		listview_year.setAdapter(sim_adapter);
	}
	
	public List<Map<String, Object>> getData_month(){
		
		for (int i = 0; i < Month.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", Month[i]);//添加text数据
			list_month.add(map);
		}
		
		return list_month;
	}
	
	private void send_month(){
		String[] from = { "text" };
		int[] to = { R.id.tv_city };
		sim_adapter = new SimpleAdapter(BusinessActivity.this, list_month, R.layout.item_diyu, from, to);
		listview_month.setAdapter(sim_adapter);
	}
	
	/**
	 * 地区点击弹窗
	 */
	private void showPopwindow(){
		// Full width and content height, anchored under tv_region. Focusable with a background
		// drawable, so a touch outside or the back key closes it and runs the dismiss listener
		// that restores the window alpha.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000); 
		popupWindow.setBackgroundDrawable(dw);
		
		popupWindow.showAsDropDown(tv_region,0,0);

 		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
				params.alpha = 1f;	
		 		BusinessActivity.this.getWindow().setAttributes(params);
			}
		});
 		
	}
	/**
	 * 时间点击弹窗
	 */
	private void PaixuPopwindow(){
		// Same setup as showPopwindow, but wrapped around screenView and anchored under tv_screen.
		// It replaces popupWindow, so the year and month listeners close this popup.
		popupWindow = new PopupWindow(screenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000); 
		popupWindow.setBackgroundDrawable(dw);
		
		popupWindow.showAsDropDown(tv_screen,0,0);

 		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
				params.alpha = 1f;	
		 		BusinessActivity.this.getWindow().setAttributes(params);
			}
		});
	}
	/**
	 * 商家审核列表
	 */
	private void pendingAudit(){
		// Requests one page of merchants awaiting audit for the signed-in manid, filtered by diyu
		// and search. A successful body goes to jsonjiexi, whose exceptions are dropped here; a
		// failed request changes nothing on screen.
		IregisterService.PendingAudit(BusinessActivity.this, HttpStatic.appkey, HttpStatic.appsecret,
				MainActivity.manid, page+"", diyu,search, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						System.out.println(""+response);
					
						try {
							jsonjiexi(response);
						} catch (Exception e) {
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						
					}
				});
	}
	/**
	 * 查询用户所在地区
	 */
	private void AreaMenu(){
		//查询用户所在的地区
		IregisterService.AreaMenu(BusinessActivity.this, HttpStatic.appkey, HttpStatic.appsecret,
				MainActivity.zoneid, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						System.out.println(""+response);
						
						try {
						
							// Only code 200 with info 0 fills cityOne. Any other answer or a parse
							// error leaves it null, and the next tap on the region label asks
							// again.
							JSONObject jsonObject = JSONObject.parseObject(response);
							int code = jsonObject.getIntValue("code");
							int info = jsonObject.getIntValue("info");
							if(code == 200 && info == 0){
								cityOne = JSONObject.parseObject(jsonObject.getJSONObject("res").toString(), CityOne.class);	//城市列表
							}
							else if (code == 300 && info == 3) {
								// code 300 with info 3 puts the current diyu back on the region
								// label and closes whatever popupWindow holds.
								tv_region.setText(diyu);
								popupWindow.dismiss();
							}
							
						} catch (Exception e) {
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						
					}
				});
	}
	
	
	
	
	/**
	 * 账号管理
	 */
	private void AccountManagement(){
		// Requests one page of accounts under the signed-in manid for diyu. The search argument is
		// always empty, matching onEditorAction, which never searches this list. On failure it
		// closes the loading dialog, if one was shown.
		IregisterService.AccountManagement(BusinessActivity.this, HttpStatic.appkey, HttpStatic.appsecret,
				MainActivity.manid,page+"",diyu,"", new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						System.out.println("AccountManagement____"+response);
						try {
							jsonjiexi(response);
						} catch (Exception e) {
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						if (proDialog != null) proDialog.dismiss();
					}
				});
	}
	
	/**
	 * 数据总览
	 */
	private void Overview(){
		// Uses the field manid, not MainActivity.manid, so a drilled-down screen asks about the
		// person it was opened for; onResume sets manid before the first call.
		IregisterService.Overview(BusinessActivity.this, HttpStatic.appkey, HttpStatic.appsecret, manid, page+"", 
				diyu,search,new TextHttpResponseHandler() {
					
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						try {
							System.out.println(""+response);
							jsonjiexi(response);
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						
					}
				});
	}
	/**
	 * 扫筑列表
	 */
	private void Pddsaozhu(){
		// The level "1" merchant list: rows for manid filtered by search, year and month, one page
		// at a time, with no region argument.
		IregisterService.Pddsaozhu(BusinessActivity.this, HttpStatic.appkey, HttpStatic.appsecret,
				manid, search, year, month,page+"", new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						try {
							
							System.out.println("saozhu_____"+response);
							jsonjiexi(response);
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						
					}
				});
	}
	
	/**
	 * Parses one list response and applies it to the list that k selects. Every response hides
	 * btn_Refresh and closes the dialog, but only code 200 with info 0 ends the pull animations
	 * and changes rows.
	 */
	private void jsonjiexi(String response){
			JSONObject jsonObject = JSONObject.parseObject(response);
			int code = jsonObject.getIntValue("code");
			int info = jsonObject.getIntValue("info");
			btn_Refresh.setVisibility(View.GONE);
			// onResume shows proDialog before its first request, but only online: a screen that
			// resumed offline has none until a pull or search brings a response.
			if (proDialog != null) proDialog.dismiss();
			
			if(code == 200 && info == 0){
				
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				
				if(k.equals("商家管理")){
					JSONArray jsonArray = jsonObject.getJSONArray("res");
					// Merchant rows when either the viewer or the person shown is level "1", as in
					// onCreate; otherwise the rows are subordinates.
					if (MainActivity.level.equals("1")||(level != null && level.equals("1"))) {
						if (jsonArray.size() == 0) {
						
									linear_plus.setVisibility(View.VISIBLE);
									// isDateFiltered is set by a year or month pick. An empty filtered result
									// must then empty the shown list instead of leaving the
									// previous rows.
									if(isDateFiltered){
										businessList.clear();
	                                	busAdapter.notifyDataSetChanged();
	                                }
									
							// isRefresh is true after a pull refresh or a region change and false after
							// load-more. On an empty page it decides between clearing the rows,
							// for a new query, and keeping them, because load-more ran past the
							// last page.
							if (isRefresh) {
								if(businessList.size() == 0){
									
	                                	businessList.clear();
									
								}
								else if (businessList.size() != 0) {
									businessList.clear();
	                                busAdapter.notifyDataSetChanged();
								}
							}else {
								// Example: the first request after onResume (isRefresh false)
								// returns an empty page with no rows loaded, so the list is hidden
								// and the empty state is shown without the input button.
								if (businessList.size() == 0) {
									re_list.setVisibility(View.GONE);
									linears.setVisibility(View.VISIBLE);
									tv_input.setVisibility(View.GONE);
								}
							}
							
						}else {
							
							re_list.setVisibility(View.VISIBLE);
							linear_plus.setVisibility(View.VISIBLE);
							linear_tab.setVisibility(View.VISIBLE);
							linears.setVisibility(View.GONE);
							tv_region.setVisibility(View.GONE);
							tv_screen.setVisibility(View.VISIBLE);
							
							// Page 1 replaces the rows and later pages append. Example: page 1
							// with 10 merchants leaves 10 rows, and a load-more that returns 10
							// more for page 2 makes 20.
							mList = JSONObject.parseArray(jsonArray.toString(), Business.class);
							if(page == 1){
								businessList.clear();
							}
							businessList.addAll(mList);
							if(busAdapter!=null){
								busAdapter.notifyDataSetChanged();
							}
							
						}
					}else {
						
						tv_luru.setVisibility(View.GONE);
						if (jsonArray.size() == 0) {
							
							if (isRefresh) {
								if(subordinateList.size() == 0){
									subordinateList.clear();
								}
								else {
									subordinateList.clear();
									if(managerAdapter!=null)
									managerAdapter.notifyDataSetChanged();
									else{
										querySubordinatesAdapter.notifyDataSetChanged();
									}
								}
							}else {
								if (subordinateList.size() == 0) {
							    re_list.setVisibility(View.GONE);
								linears.setVisibility(View.VISIBLE);
								linear_plus.setVisibility(View.VISIBLE);
								tv_input.setVisibility(View.GONE);
								img_wushangjia.setVisibility(View.GONE);
								// An empty first page of people shows the empty state without the
								// merchant icon and with a generic no-information message.
								tv_text.setText("没有任何信息");
							}
							}
						}else {
							re_list.setVisibility(View.VISIBLE);
							linear_plus.setVisibility(View.VISIBLE);
							linears.setVisibility(View.GONE);
							// Same page rule as the merchant branch: page 1 replaces
							// subordinateList and later pages append.
							aList = JSONObject.parseArray(jsonArray.toString(), QuerySubordinates.class);
							if(page == 1){
								subordinateList.clear();
							}
							
							subordinateList.addAll(aList);
							
							// onCreate built managerAdapter for levels "2" and "3" and
							// querySubordinatesAdapter for the rest, so the notify goes to the
							// adapter that matches the same levels.
							if ((level != null && level.equals("2"))||(level != null && level.equals("3"))) {
								managerAdapter.notifyDataSetChanged();
							}
							else if(MainActivity.level.equals("2")||MainActivity.level.equals("3")){
								managerAdapter.notifyDataSetChanged();
							}
							else {
								
								querySubordinatesAdapter.notifyDataSetChanged();
							}
							
						}
						
					}
					
					
				}else if(k.equals("商家审核")){
					JSONArray jsonArray = jsonObject.getJSONArray("res");
					// Same empty-page rule as the other lists: with isRefresh the rows are
					// cleared; otherwise an empty first page shows the no-pending-merchants state
					// and a later empty page keeps the rows.
					if (jsonArray.size() == 0) {
						if (isRefresh) {
							if(examineList.size() == 0){
									examineList.clear();
							}
							else {
								examineList.clear();
								examineAdapter.notifyDataSetChanged();
							}
						}else {
							if (examineList.size() == 0) {
						    re_list.setVisibility(View.GONE);
							linears.setVisibility(View.VISIBLE);
							tv_input.setVisibility(View.GONE);
							tv_text.setText("你还没有待审核的商家");
						}
						}
					}else {
						re_list.setVisibility(View.VISIBLE);
						linears.setVisibility(View.GONE);
						plist = JSONObject.parseArray(jsonArray.toString(), Examine.class);
						if(page == 1){
							examineList.clear();
						}
						examineList.addAll(plist);
						examineAdapter.notifyDataSetChanged();
					}
					
				}else if(k.equals("账号管理")){
					JSONArray jsonArray = jsonObject.getJSONArray("res");
					// Accounts follow the same rule; their empty state relabels tv_input as the
					// new-account button.
					if (jsonArray.size() == 0) {
						if (isRefresh) {
							if(accountList.size() == 0){
								accountList.clear();
							}
							else {
								accountList.clear();
								accountNumberAdapter.notifyDataSetChanged();
							}
						}else {
							if (accountList.size() == 0) {
						    	re_list.setVisibility(View.GONE);
							linears.setVisibility(View.VISIBLE);
							tv_text.setText("你还没有账号");
							tv_input.setText("新建账号");
						}
						}
					}else {
						re_list.setVisibility(View.VISIBLE);
						linears.setVisibility(View.GONE);
						
						// A non-empty account list shows tv_luru as the new-account button above
						// the rows.
						tv_luru.setVisibility(View.VISIBLE);
						tv_luru.setText("新  建  账  号");
						nList = JSONObject.parseArray(jsonArray.toString(), AccountNumber.class);
						
						if(page == 1){
							accountList.clear();
						}
						accountList.addAll(nList);
						accountNumberAdapter.notifyDataSetChanged();
					}
}
			}
			else if (code == 300 && info == 1) {
				// Parameter error: only a toast is shown and the rows are untouched.
				Toast.makeText(BusinessActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}
			else if (code == 300 && info == 2) {
				// Permission refusal: the list is hidden behind the empty state with a
				// no-permission message.
				re_list.setVisibility(View.GONE);
				linears.setVisibility(View.VISIBLE);
				tv_input.setVisibility(View.GONE);
				tv_text.setText("你还没有权限访问");
			}
	}

	/**
	 * Runs after onCreate and again each time the user returns, so the list is requested afresh
	 * with the loading dialog. Offline, no request is sent and only the views are adjusted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A person's screen opened from this one points the static views at its own; take them back.
		linears = (LinearLayout) findViewById(R.id.linears);
		linear_plus = (LinearLayout) findViewById(R.id.linear_plus);
		linear_tab = (LinearLayout) findViewById(R.id.linear_tab);
		re_list = (RelativeLayout) findViewById(R.id.re_list);
		
		if (new NetEvent(isNetworkAvailable(this)).isNet) {
			if (k.equals("商家管理")) {	//商家管理
				proDialog = ProgressDialog.show(BusinessActivity.this, "", "加载中...");
				proDialog.setCanceledOnTouchOutside(true);
				// businessList is emptied even when subordinate rows are shown; subordinateList is
				// replaced by jsonjiexi when a non-empty page-1 response arrives.
				if(businessList.size()>0||subordinateList.size()>0){
	        		businessList.clear();
	        		page = 1;
	        	}
				
				if (getIntent().getStringExtra("level")!= null) {
					level = getIntent().getStringExtra("level");
				}
				
				// Example: a level "1" user always loads their own merchants with Pddsaozhu; a
				// level "3" user who drilled into a level "1" person arrives with the level extra
				// "1" and loads that person's merchants using the extra's manid.
				if(MainActivity.level.equals("1")){
					manid = MainActivity.manid;
					Pddsaozhu();
				}
				else if(level!=null&&level.equals("1")){
					manid = getIntent().getStringExtra("manid");
					Pddsaozhu();
				}
				else if(getIntent().getStringExtra("sp")!=null&&getIntent().getStringExtra("sp").equals("sp")){
					//主页跳过来
					
						manid = MainActivity.manid;
						// A launch marked with sp="sp" shows the overview for the signed-in user's
						// own manid.
						Overview();
					
				}else{	//主管跳过来
					// Opened from a subordinate row: query that person's manid and keep their
					// level.
					manid = getIntent().getStringExtra("manid");
					level = getIntent().getStringExtra("level");
					
					Overview();
				}
			}else if (k.equals("商家审核")) {	//商家审核
				if(examineList.size()>0){
	        		examineList.clear();
	        		page = 1;
	        	}
				proDialog = ProgressDialog.show(BusinessActivity.this, "", "加载中...");
				proDialog.setCanceledOnTouchOutside(true);
				pendingAudit();
			}else if (k.equals("账号管理")) {	//账号管理
				
				if(accountList.size()>0){
	        		accountList.clear();
	        		page = 1;
	        	}
				// Unlike the other two modes, this dialog is not set to close on an outside touch;
				// jsonjiexi or the failure handler closes it.
				proDialog = ProgressDialog.show(BusinessActivity.this, "", "加载中...");

				AccountManagement();
			}
			
			
		}else {
			// Offline the list area stays visible with whatever rows are already loaded, and the
			// labels are set for the current mode.
			if (k.equals("商家审核")) {
				
				re_list.setVisibility(View.VISIBLE);
				linears.setVisibility(View.GONE);
				tv_luru.setVisibility(View.GONE);
				
			}else if (k.equals("账号管理")) {
				
				re_list.setVisibility(View.VISIBLE);
				linears.setVisibility(View.GONE);
				tv_luru.setText("新  建  账  号");
				
			}
			// btn_Refresh is offered only when no merchant, audit or account rows are loaded;
			// tapping it retries through refreshTask.
			if (businessList.size() > 0 || examineList.size() > 0||accountList.size()>0 ) {
				btn_Refresh.setVisibility(View.GONE);
				
			}else {
				btn_Refresh.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	/**
	 * Sends the request that matches k and the level, using page, isRefresh and the filters as
	 * refreshTask or loadMoreTask left them. Offline it sends nothing.
	 */
	private void Panduan(){
		if (new NetEvent(isNetworkAvailable(this)).isNet) {
			if(k.equals("商家管理")){
				if(MainActivity.level.equals("1")||(level!=null&&level.equals("1"))){
					Pddsaozhu();
				}
				else {

					Overview();
				}
			}else if(k.equals("商家审核")){
				pendingAudit();
			}
			else if(k.equals("账号管理")){
				AccountManagement();
			}
			btn_Refresh.setVisibility(View.GONE);
			
		}else {
			// No response will come to end the pull animations in jsonjiexi, so they are ended
			// here.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
	
	//listview点击事件
		class MyOnItemClickListener implements OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(k.equals("商家审核")){
					// The row's getId, getSname, getCharphone and getYyzzurl values reach
					// MerchantAuditXqActivity only through these public static fields; no extra is
					// attached.
					sid = examineList.get(position).getId();
					owname = examineList.get(position).getSname();
					owphone = examineList.get(position).getCharphone();
					yyzzurl = examineList.get(position).getYyzzurl();
					startActivity(new Intent(BusinessActivity.this,MerchantAuditXqActivity.class));
				}else if(k.equals("账号管理")){
					
					// accountNumber keeps the tapped row, and the same object goes as the "modle"
					// extra with "buer" true. Passing it to putExtra requires AccountNumber to be
					// Serializable or Parcelable.
					accountNumber = accountList.get(position);
					Intent intent = new Intent(BusinessActivity.this,CreateAccountActivity.class);
					intent.putExtra("buer", true);
					intent.putExtra("modle", accountNumber);
					startActivity(intent);
				}else if (k.equals("商家管理")) {
					// An empty businessList means subordinate rows are shown. Only people of level
					// "1" or "2" open a new BusinessActivity with their name, manid and level;
					// taps on other levels do nothing. Example: a level "2" row opens a screen
					// whose onResume calls Overview for that manid.
					if(businessList.size()==0){
						if (subordinateList.get(position).getLevel().equals("1")||subordinateList.get(position).getLevel().equals("2")) {
							
							mposition = position;
							Intent intent = new Intent(BusinessActivity.this,BusinessActivity.class);
							intent.putExtra("k", "商家管理");
							intent.putExtra("name", subordinateList.get(position).getName());
							intent.putExtra("manid", subordinateList.get(position).getManid());
							intent.putExtra("level",subordinateList.get(position).getLevel());
							startActivity(intent);
						}
					}else {
						
						// Otherwise a merchant row opens its detail screen by sid.
						startActivity(new Intent(BusinessActivity.this,BusinessDetailsActivity.class).putExtra("sid", businessList.get(position).getSid()));
					}
				}	
			}
			
		}
		
		
	
		/**
		 * 城市地区列表
		 *
		 */
		
		
		class CityOnItemClickListener implements OnItemClickListener{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// isRefresh is set first, so the request this pick triggers clears the rows if it
				// comes back empty.
				isRefresh = true;
				mposition = position;
				// The header row selects the whole zone: diyu becomes MainActivity.zone, search is
				// dropped and page goes back to 1 before the list for k is requested again. For
				// 商家管理 this always calls Overview.
				if (id == -1) {
					popupWindow.dismiss();
					tv_region.setText("四川省");
					diyu = MainActivity.zone;
					page = 1;
					search = "";
					if(k.equals("商家管理")){
						Overview();
					}else if(k.equals("商家审核")){
						pendingAudit();
					}else if(k.equals("账号管理")){
						AccountManagement();
					}
				}
				
				else if(MainActivity.level.equals("1")){
					// A level "1" user picks only a city: diyu and the label change and the popup
					// closes, but no request is sent here.
					diyu = cityOne.getSon().get(mposition-1).getName();
					tv_region.setText(diyu);
					
					popupWindow.dismiss();
				}
				else {
					
					
					// Other users drill into the city's areas. mposition - 1 skips the header, so
					// tapping position 1 shows the areas of cityOne.getSon().get(0).
					listview_area.setVisibility(View.VISIBLE);
					areaAdapter = new AreaAdapter(BusinessActivity.this, cityOne.getSon().get(mposition-1).getSon());
					
					listview_area.setAdapter(areaAdapter);
				}
			}
			}
		
		
		/**
		 * 地区选择
		 */
		class AreaOnItemClickListener implements OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				isRefresh = true;
				// The area list has no header, so position indexes the areas of the city at
				// mposition - 1 directly. Example: city row 2 then area row 0 gives
				// cityOne.getSon().get(1).getSon().get(0).
				diyu = cityOne.getSon().get(mposition-1).getSon().get(position).getName();
				tv_region.setText(diyu);
				page = 1;
				if(k.equals("商家管理")){
					Overview();
				}else if(k.equals("商家审核")){
					pendingAudit();
				}else if(k.equals("账号管理")){
					AccountManagement();
				}
				
				popupWindow.dismiss();
			}
			
		}
		
		/**
		 * 年份选择
		 */
		class YearOnItemClickListener implements OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				isDateFiltered = true;
				// The header row clears both year and month and reloads page 1 without a date
				// filter. A year row only records the year and opens the month column, sending
				// nothing yet. Example: position 2 reads list_year.get(1), which is "2017".
				if (id == -1) {
					popupWindow.dismiss();
					year = "";
					month = "";
					page = 1;
					Pddsaozhu();
				}
				else {
					// list_month is emptied first because getData_month appends.
					if(list_month.size()!=0){
						list_month.clear();
					}
					year = (String) list_year.get(position-1).get("text");
					listview_month.setVisibility(View.VISIBLE);
					getData_month();
					send_month();
				}
			}
			
		}
		/**
		 * 月份选择
		 */
		class MonthOnItemClickListener implements OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every month pick closes the popup and reloads page 1 through Pddsaozhu. The
				// header keeps the chosen year and drops the month; a row, for example position 3,
				// reads list_month.get(2), which is "3".
				isDateFiltered = true;
				popupWindow.dismiss();
				if (id == -1) {
					month = "";
					page = 1;
				}else{
					if(list_month.size() == 0){
						list_month.clear();
					}
					month = (String) list_month.get(position-1).get("text");
					page = 1;
				}
				Pddsaozhu();
			}
			
		}
		
	/**
	 * 刷新功能
	 */
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down takes the same path as btn_Refresh.
		refreshTask();
	}

	/**
	 * 加载功能
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		 // Pull-up asks for the next page.
		 loadMoreTask();
	}
	 /*
	    * 刷新操作
	    */
	   public void refreshTask() {
		   // The listener's getList only sets the paging flags, and update sends the request
		   // through Panduan without reading the list it receives.
		   AbLogUtil.prepareLog(MainActivity.class);
		   AbTask mAbTask = new AbTask();
	       AbTaskItem item = new AbTaskItem();
	       item.setListener(new AbTaskListListener() {
	    	   
	    	   @Override
	           public List<?> getList() {
	    		   try {
	    			   // Refresh resets to page 1 with isRefresh true, so an empty result clears the
	    			   // list. The flags are set in getList before update issues the request.
	    			   isDateFiltered = false;
	    			   isRefresh = true;
	    			   page = 1;
					} catch (Exception e) {
						System.out.println(""+e.getMessage());
					}

	               return mList;
	           }

	           @Override
	           public void update(List<?> result) {
	        	   	
	        	   	Panduan();
				   
	           }
	       });
	       mAbTask.execute(item);
	   }
	   
	   /**
	    * 加载操作
	    */
	   
	   public void loadMoreTask() {
		   // Example: with pages 1 and 2 shown, a pull-up sets page to 3; if page 3 is empty,
		   // isRefresh false keeps the 20 rows.
		   AbTask mAbTask = new AbTask();
	       AbTaskItem item = new AbTaskItem();
	       item.setListener(new AbTaskListListener() {

	           @Override
	           public List<?> getList() {

	        	   try {
					   // Load-more advances one page with isRefresh false, so an empty page leaves the
					   // existing rows in place.
					   isDateFiltered = false;
					   isRefresh = false;
					   page=page+1;
					} catch (Exception e) {
					}

	               return mList;
	           }

	           @Override
	           public void update(List<?> result) {
	        	  
	               Panduan();
				}

	       });
	       mAbTask.execute(item);
	   }
	   
	   /**
		 * 名字搜索
		 */
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Hides the keyboard and returns true, so the editor does nothing more with the
			// action. When online, the trimmed text becomes search; empty text sends no request
			// but still clears search for later requests. In every mode except 账号管理 it shows the
			// dialog and runs refreshTask, so the search starts from page 1.
			boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                 InputMethodManager imm = (InputMethodManager) et_sousuo.getContext()
                  .getSystemService(INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(getCurrentFocus()
                  .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                 handled = true;
                 if (new NetEvent(isNetworkAvailable(BusinessActivity.this)).isNet) {
                	 // search persists after this: later pulls, load-more, area picks and date
                	 // picks keep sending it until the whole-zone header row clears it.
                	 search = et_sousuo.getText().toString().trim();
                     if (!search.equals("")) {//保证搜索名字不为空
                         if (!k.equals("账号管理")) {
                        	
                        	 proDialog = ProgressDialog.show(BusinessActivity.this, "", "加载中...");
                        	 
                        	refreshTask();
						}
					}
                     
				}
                     
            }

			return handled;
		}

	
}
