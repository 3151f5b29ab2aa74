/*
 * Lists shops (Business records) with name, address, category, a state label and a logo, and wires
 * each row's edit and delete buttons. Edit opens BusinessInputActivity with the record. Delete
 * opens a confirmation dialog; its confirm button saves the row position and sid in fields, shows
 * a progress dialog and calls sendDelete. A success response removes the row through removeItem,
 * which also swaps BusinessActivity's list for its empty view once no rows remain.
 */
package com.ALVERIA.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.dialog.ScCustomDialog;
import com.ALVERIA.help.Bimp;
import com.ALVERIA.https.HttpStatic;
import com.ALVERIA.https.IregisterService;
import com.ALVERIA.info.Business;
import com.ALVERIA.marketing.BusinessActivity;
import com.ALVERIA.marketing.BusinessInputActivity;
import com.ALVERIA.marketing.MainActivity;
import com.ALVERIA.marketing.R;
import com.alibaba.fastjson.JSONObject;
import com.finddreams.network.NetEvent;
import com.finddreams.network.NetUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class BusinessAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Business> list;
	/**
	 * Rebound on every getView call and again when a delete is confirmed; sendDelete captures it
	 * before the request starts.
	 */
	Business business;
	ScCustomDialog dialog;
	/**
	 * Created when a delete is confirmed and dismissed once a response is parsed in onSuccess.
	 */
	ProgressDialog proDialog;
	/**
	 * sid of the row whose delete was last confirmed, sent with the delete request.
	 */
	private String sid;

	public BusinessAdapter(Context context, List<Business> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		Bimp.configImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflates item_xinxi only when no row can be recycled and caches its child views in the
		// ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_xinxi, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_category = (TextView) convertView
					.findViewById(R.id.tv_category);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv_bianji = (TextView) convertView
					.findViewById(R.id.tv_bianji);// 店铺编辑
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);// 店铺删除
			holder.tv_xieyi = (TextView) convertView
					.findViewById(R.id.tv_xieyi);// 状态显示
			holder.tv_yingyee = (TextView) convertView
					.findViewById(R.id.tv_yingyee);// 营业状态显示
			holder.tv_liulanliang = (TextView) convertView
					.findViewById(R.id.tv_liulanliang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		business = list.get(position);

		// The first "logo" in the logo URL becomes "slogo", e.g. .../logo/1.png becomes
		// .../slogo/1.png.
		String mpath=business.getSlogourl().toString().replaceFirst("logo", "slogo");
		holder.tv_name.setText(business.getSname().toString());
		holder.tv_address.setText(business.getPosaddr()+business
				.getSaddr());

		holder.tv_category.setText("品类:" + business.getStype());
		// astate values "0" to "3" each pick one of four labels; any other value shows the
		// fallback label.
		if (business.getAstate().equals("0")) {
			holder.tv_xieyi.setText("未认领");
		} else if (business.getAstate().equals("1")) {
			holder.tv_xieyi.setText("待审核");
		} else if (business.getAstate().equals("2")) {
			holder.tv_xieyi.setText("非协议");
		} else if (business.getAstate().equals("3")) {
			holder.tv_xieyi.setText("协议");
		}else{
			holder.tv_xieyi.setText("未知");
		}
		// New listeners are made on every bind, so a recycled row's buttons carry the current
		// position rather than the one it was first built for.
		holder.tv_delete.setOnClickListener(new MyOnClickListener(position));
		holder.tv_bianji.setOnClickListener(new MyOnClickListener(position));
		
		if(mpath!=null){
			ImageLoader.getInstance().displayImage(mpath, holder.img);
		}else{
			holder.img.setImageResource(R.drawable.icon_empty);
		}

		return convertView;
	}

	class MyOnClickListener implements View.OnClickListener {
		/**
		 * Position captured at bind time; both the delete and edit actions read the list at this
		 * index.
		 */
		int mposition;

		MyOnClickListener(int position) {
			mposition = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_delete:
				// The dialog is shown before the network check. Without a connection it still
				// opens, but this code attaches no confirm action.
				dialog = new ScCustomDialog(context, R.style.mystyle, R.layout.customdialog_shanchu);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				NetEvent ev = new NetEvent(NetUtils.isNetworkConnected(context));
				if (ev.isNet) {
					// quedin is reached statically through ScCustomDialog, so the listener goes on
					// that shared view after the dialog has been created.
					ScCustomDialog.quedin.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							proDialog = ProgressDialog.show(context, "", "加载中...");
							proDialog.setCanceledOnTouchOutside(true);											
							// The confirmed row is stored on the business field with its position and
							// the sid copied before sendDelete, which keeps that row for its
							// response callback.
							business = list.get(mposition);
							business.setPosition(mposition);
							sid=list.get(mposition).getSid();														
							sendDelete();
							dialog.dismiss();
						}
					});	
				}
				
				break;
			case R.id.tv_bianji:
				// Edit sends the flag "pl" as true and the record under "in". Business must be
				// Serializable or Parcelable for putExtra to accept it.
				Intent intent = new Intent(context,
						BusinessInputActivity.class);
				intent.putExtra("pl", true);
				intent.putExtra("in", list.get(mposition));
				context.startActivity(intent);
				break;
			default:
				break;
			}

		}

	}

	static class ViewHolder {
		ImageView img;
		TextView tv_address;
		TextView tv_category;
		TextView tv_name;
		TextView tv_xieyi;// 签约,未签约
		TextView tv_bianji;
		TextView tv_delete;
		TextView tv_yingyee;// 营业状态
		TextView tv_liulanliang;// 浏览量
	}

	public void removeItem(int position) {

		// Removes the entry from the caller's list itself; later rows shift down one index, e.g.
		// removing 2 of 5 moves the old 3 and 4 to 2 and 3.
		list.remove(position);
		// When the last row is removed and BusinessActivity's static list view exists, the list is
		// hidden and linears shown in its place.
		if (list.size() == 0 && BusinessActivity.re_list != null) {
			BusinessActivity.re_list.setVisibility(View.GONE);
			BusinessActivity.linears.setVisibility(View.VISIBLE);
		}
		notifyDataSetChanged();

	}
	/**
	 * 删除发送数据
	 */
	public void sendDelete() {
		final Business deleted = business; // getView rebinds business while the request runs
		// Sends the delete for sid with the app key, secret and MainActivity.manid; the result
		// arrives later through the handler.
		IregisterService.Delete(context, HttpStatic.appkey,
				HttpStatic.appsecret, MainActivity.manid, sid,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						System.out.println("" + responseString);
						JSONObject jsonObject = JSONObject.parseObject(responseString);
						// getIntValue returns 0 for a missing key, so a response with code 200 and
						// no info counts as success.
						int code = jsonObject.getIntValue("code");
						int info = jsonObject.getIntValue("info");
						// The progress dialog is closed before the result is checked, whichever
						// branch follows.
						proDialog.dismiss();
						// Only code 200 with info 0 removes the row, at the position saved on
						// confirm. Code 300 with info 1 to 4 or 49 shows a specific message, and
						// any other pair shows a generic failure message.
						if (code==200&&info==0) {
							removeItem(deleted.getPosition());
							Toast.makeText(context, "删除成功",
									Toast.LENGTH_SHORT).show();
							
						} else if (code==300&&info==1) {
							Toast.makeText(context, "参数错误",
									Toast.LENGTH_SHORT).show();
						}else if (code==300&&info==2) {
							Toast.makeText(context, "无权访问",
									Toast.LENGTH_SHORT).show();
						}else if (code==300&&info==3) {
							Toast.makeText(context, "登录过期",
									Toast.LENGTH_SHORT).show();
						}else if (code==300&&info==4) {
							Toast.makeText(context, "没有找到店铺数据，无权限操作",
									Toast.LENGTH_SHORT).show();
						}else if (code==300&&info==49) {
							Toast.makeText(context, "无法删除",
									Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(context, "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					// A failed request leaves the list unchanged and shows no message.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
					}
				});
	}
}
