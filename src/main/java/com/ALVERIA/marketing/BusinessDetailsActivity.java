/*
 * Shows one shop's details and its paged follow-up records, fetched by the shop id passed in the
 * launching intent. onCreate wires the views, binds the adapter to the shared record list and
 * requests page 1. Each response goes through httpXq into getData, which fills the shop fields and
 * the record list. Pull-down refresh resets page to 1 and pull-up load advances it, and both go
 * back through httpXq. page and isLoadingMore tell getData whether to replace or append records
 * and whether to rewrite the shop fields.
 */
package com.ALVERIA.marketing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ALVERIA.adapter.RecordAdapter;
import com.ALVERIA.help.ListViewForScrollView;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.BusinessXq;
import com.ALVERIA.info.Record;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.king.photo.activity.RecordActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

//                    店铺详情
public class BusinessDetailsActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private ImageButton imgbtn_back;
	private TextView tv_Appname;
	private TextView tv_Person;
	private TextView tv_Phone;
	private TextView tv_address;
	private TextView tv_category;
	private TextView tv_discount;
	private TextView tv_CustomerService;
	private TextView tv_Salesman;
	private TextView tv_time;
	private TextView tv_num;
	private ListViewForScrollView listview_Record;
	private TextView tv_Record;
	private ProgressDialog proDialog;
	/**
	 * Shop id from the intent extra "sid"; it becomes null when the extra is absent, and that
	 * value goes to the request and to RecordActivity.
	 */
	private String sid = "";
	private RecordAdapter recordAdapter;
	/**
	 * list backs the adapter and accumulates records across pages, while mlist holds only the
	 * records parsed from the latest response.
	 */
	private List<Record> list, mlist;
	private int page = 1;		//页码
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Set by a pull-up load and cleared by a refresh; getData reads it to skip rewriting the shop
	 * fields.
	 */
	private boolean isLoadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangjiaxiangqing);
		findViews();
		addListeners();
	
		getIntentS();
		proDialog = ProgressDialog.show(this, "", "正在加载...");
		// bindRecord must come after addListeners, which creates list; otherwise the adapter would
		// get null. Either callback in httpXq dismisses the dialog shown above.
		bindRecord();
		httpXq();
	}

	@Override
	public void findViews() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_Record = (TextView) findViewById(R.id.tv_Record);
		listview_Record = (ListViewForScrollView) findViewById(R.id.listview_Record);
		tv_Appname = (TextView) findViewById(R.id.tv_Appname);
		tv_Person = (TextView) findViewById(R.id.tv_Person);
		tv_Phone = (TextView) findViewById(R.id.tv_Phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_CustomerService = (TextView) findViewById(R.id.tv_CustomerService);
		tv_Salesman = (TextView) findViewById(R.id.tv_Salesman);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_num = (TextView) findViewById(R.id.tv_num);

	}

	@Override
	public void addListeners() {
		

		 //设置下拉刷新和上拉加载监听
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mlist=new ArrayList<Record>();
		list = new ArrayList<Record>();
		imgbtn_back.setOnClickListener(this);
		tv_Record.setOnClickListener(this);
	}

	private void getIntentS() {
		sid = getIntent().getStringExtra("sid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.tv_Record:
			// Opens the record screen for the same shop id.
			startActivity(new Intent(this, RecordActivity.class).putExtra(
					"sid", sid));
			break;
		}
	}

	/**
	 * Both callbacks end the header and footer animations and dismiss the dialog, so nothing keeps
	 * spinning after a failed request.
	 */
	private void httpXq() {
		IregisterService.ShangjiaXq(this, HttpStatic.appkey,
				HttpStatic.appsecret, sid, page + "",
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i("Xq___", responseString);
						proDialog.dismiss();	
						mAbPullToRefreshView.onHeaderRefreshFinish(); 
						mAbPullToRefreshView.onFooterLoadFinish(); 
						JSONObject jsonObject = JSONObject.parseObject(responseString);
						int code = jsonObject.getIntValue("code");
						@SuppressWarnings("unused")
						int info = jsonObject.getIntValue("info");
						// Only code 200 is handled, and any other code leaves the screen as it
						// was; "res" holds the shop and "follow" holds this page's records.
						if(code==200){
							JSONArray followArray=	jsonObject.getJSONArray("follow");
							BusinessXq bus=	JSONObject.parseObject(jsonObject.getJSONObject("res").toString(), BusinessXq.class);
							mlist=JSONObject.parseArray(followArray.toString(), Record.class);
							getData(bus,mlist);
						}	
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Log.i("Aq___", String.valueOf(responseString));
						mAbPullToRefreshView.onHeaderRefreshFinish(); 
						mAbPullToRefreshView.onFooterLoadFinish(); 
						
						proDialog.dismiss();						
					}

				});
	}

	/**
	 * An empty page changes nothing, so a refresh that returns no records keeps the old list and
	 * count. For example, 5 records on page 2 after 10 already shown grow list to 15, and tv_num
	 * shows 15.
	 */
	private void getData(BusinessXq bus, List<Record> mlist) {
		if (bus != null) {
			// Shop fields are only written while isLoadingMore is false: a load-more response only
			// adds records, and a refresh sets it back.
			if(!isLoadingMore){
			tv_Appname.setText(bus.getSname());
			tv_Person.setText(bus.getCharname());
			tv_Phone.setText(bus.getCharphone());
			tv_address.setText(bus.getSaddr());
			tv_category.setText(bus.getStype());
			tv_discount.setText(bus.getLukadiscount());
			tv_CustomerService.setText(bus.getVipservice());
			tv_Salesman.setText(bus.getYewuyuan());
			// cretime must be a numeric string of seconds, because Long.parseLong throws on
			// anything else.
			tv_time.setText(formatDate("yyyy/MM/dd",
					Long.parseLong(bus.getCretime())));}
			//	添加条目布局
			if(mlist.size()>0){
				//判断是那种加载方法刷新数据的，1是下拉刷新，其他则是上拉加载
				if(page==1){
					list.clear();
				}
				list.addAll(mlist);
				//刷新数据
				recordAdapter.notifyDataSetChanged();
				tv_num.setText("跟进记录（" + list.size() + "）");
			}
		}
	}

	private void bindRecord() {
		recordAdapter = new RecordAdapter(this, list);
		listview_Record.setAdapter(recordAdapter);
	}

	// 格式化时间戳
	public static String formatDate(String dateFormat, long timeStamp) {
		if (timeStamp == 0) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(new Date(timeStamp * 1000L));
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		//上拉加载
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		//下拉刷新
		refreshTask();
	}

	
	/**
	 * 异步任务处理刷新
	 */
	public void refreshTask(){
		// getList sets page to 1 and clears isLoadingMore, and update calls httpXq, which reads
		// page when it builds the request, so the response replaces the list.
		AbLogUtil.prepareLog(MainActivity.class);
		AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
	    item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> result) {
				httpXq();
			}
			@Override
			public List<?> getList() {
				try {
					page = 1;
					isLoadingMore = false;
				} catch (Exception e) {
					System.out.println(""+e.getMessage());
				}
				return mlist;
			}
	    });
		mAbTask.execute(item);
	}
	/**
	 * 异步任务处理加载
	 */
	public void loadMoreTask(){
		// getList moves page forward, for example from 1 to 2, and sets isLoadingMore, so the
		// response from httpXq is appended and the shop fields are left alone.
		AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
	    item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> result) {
				httpXq();
			}
			@Override
			public List<?> getList() {
				try {
					isLoadingMore = true;
					page = page + 1;
				} catch (Exception e) {
				}
				return mlist;
			}
	    });
		mAbTask.execute(item);
	}
}
