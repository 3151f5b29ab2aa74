/*
 * Lists locally stored Businessbb entries, each row showing a picture loaded from a stored URI,
 * the name, the address, the category and the upload status. Rows come from Upload.dbHelper. A
 * delete tap opens a confirm dialog whose confirm button stores the row's id in mid and calls
 * removeItem, which deletes by that id and reloads the whole list from the database. The
 * constructor also registers a receiver for the "cn.abel.action.broadcast" action. When its
 * "author" extra is "已上传", the receiver marks every record whose upload field is "未上传" with that
 * value, reloads the list, and then unregisters itself.
 */
package com.ALVERIA.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVERIA.dialog.ScCustomDialog;
import com.ALVERIA.help.Bimp;
import com.ALVERIA.info.Businessbb;
import com.ALVERIA.marketing.R;
import com.ALVERIA.marketing.Upload;
import com.finddreams.network.NetEvent;
import com.finddreams.network.NetUtils;

import java.util.List;

public class UploadAdapter extends BaseAdapter {
    private List<Businessbb> list;

    private LayoutInflater inflater;

    /**
     * Scratch fields shared across binds: holder, businessDb and path only hold the row currently
     * being bound.
     */
    ViewHolder holder;

    Businessbb businessDb;

    /**
     * Kept as a field so the confirm listener created inside onClick can dismiss it.
     */
    ScCustomDialog dialog;

    String path;

    /**
     * Database id of the record to delete; the confirm handler sets it immediately before calling
     * removeItem, which reads mid rather than its position argument.
     */
    int mid;

    private Context context;

    String author = "";

    public UploadAdapter(Context context, List<Businessbb> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        Bimp.configImageLoader(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.abel.action.broadcast");
        // From API 33 the flag overload is used, and RECEIVER_NOT_EXPORTED means only broadcasts
        // from this app reach the receiver; each adapter construction registers a new receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new MyBroadcastReciver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new MyBroadcastReciver(), intentFilter);
        }
    }

    /**
     * The argument is not read: the list is always replaced by a fresh query of all Businessbb
     * rows, then the view is told to refresh.
     */
    public void setUserEntities(List<Businessbb> userEntities) {
        list = Upload.dbHelper.search(Businessbb.class);
        notifyDataSetChanged();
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

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_upload, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.img_bianji = (ImageView) convertView.findViewById(R.id.img_bianji);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.tv_bianji = (TextView) convertView.findViewById(R.id.tv_bianji);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_up = (TextView) convertView.findViewById(R.id.tv_up);

            // These visibilities are set only when a row is first inflated; no bind changes them,
            // so recycled rows keep this state.
            holder.tv_up.setVisibility(View.VISIBLE);
            holder.tv_bianji.setVisibility(View.GONE);
            holder.img_bianji.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        businessDb = list.get(position);

        path = businessDb.getTp().toString();
        Log.e("path--", path.toString() + "");
        holder.tv_name.setText(businessDb.getSname().toString());
        // posaddr and saddr are joined with no separator.
        holder.tv_address.setText(businessDb.getPosaddr() + businessDb.getSaddr());
        holder.tv_category.setText("品类:" + businessDb.getStype());

        // Shows the stored upload status, which the broadcast receiver rewrites once records are
        // uploaded.
        holder.tv_up.setText(businessDb.getUpload());

        // A fresh listener per bind carries the current position into the delete flow.
        holder.tv_delete.setOnClickListener(new MyOnClickListener(position));

        // An empty path shows icon_empty; otherwise the ImageView loads the URI itself rather than
        // through the image loader.
        if (path == null || "".equals(path)) {
            holder.img.setImageResource(R.drawable.icon_empty);
        } else {
            holder.img.setImageURI(Uri.parse(path));
        }

        return convertView;
    }

    public void removeItem(int position) {
        // Deletion is keyed on the id in mid, so mid must be set before this call; on success,
        // setUserEntities reloads the list and the positions of later rows shift down.
        if (Upload.dbHelper.deleteCriteria(Businessbb.class, "id", mid + "")) {
            showToast("删除成功");
            Upload.dbHelper.search(Businessbb.class);
            if (list != null) {
                setUserEntities(list);
            }
        } else {
            showToast("删除失败");
        }
        // Runs on both success and failure, in addition to the notify inside setUserEntities.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView img;
        ImageView img_bianji;
        TextView tv_name;
        TextView tv_address;
        TextView tv_category;
        TextView tv_bianji;
        TextView tv_delete;
        TextView tv_up;
    }

    private void showToast(String name) {
        Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
    }

    class MyOnClickListener implements View.OnClickListener {
        int mposition;

        MyOnClickListener(int position) {
            mposition = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_delete:
                dialog = new ScCustomDialog(context, R.style.mystyle, R.layout.customdialog_shanchu);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                // The confirm handler is attached only when NetUtils reports a connection;
                // offline, the dialog still opens but this code gives its confirm button no
                // listener.
                NetEvent netEvent = new NetEvent(NetUtils.isNetworkConnected(context));
                if (netEvent.isNet) {
                    // quedin is a static button reference on ScCustomDialog, so each new dialog's
                    // listener is set on whatever that field holds after show().
                    ScCustomDialog.quedin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is read at confirm time from the list as it is then, using
                            // the position captured at bind time.
                            mid = list.get(mposition).getId();
                            removeItem(mposition);
                            dialog.dismiss();
                        }
                    });
                }
                break;
            }
        }
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.abel.action.broadcast")) {
                String author = intent.getStringExtra("author");
                // Only this status value triggers the update; any other value goes straight to
                // logging and unregistering.
                if (author.equals("已上传")) {
                    List<Businessbb> mlist = Upload.dbHelper.searchCriteria(Businessbb.class, "upload",
                            "未上传");

                    // Each pending record is updated in memory and then written back, updating
                    // only its "upload" column.
                    for (int i = 0; i < mlist.size(); i++) {
                        mlist.get(i).setUpload(author);
                        Upload.dbHelper.update(mlist.get(i), "upload");
                    }

                    // setUserEntities ignores mlist and re-queries every record, so the adapter
                    // again shows all rows, not just the updated ones.
                    if (mlist != null) {
                        setUserEntities(mlist);
                    }
                }
                System.out.println("author==>" + author);
                // Unregisters after the first broadcast carrying this action, whatever its author
                // value, so this instance handles only one such broadcast.
                context.unregisterReceiver(this);
            }
        }
    }
}
