package com.finddreams.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.finddreams.network.NetEvent;
import com.finddreams.network.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * Stands in for the outside library finddreams network (com.finddreams.receiver.NetReceiver):
 * on each connectivity change posts a NetEvent with the current state on the default EventBus.
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			EventBus.getDefault().post(new NetEvent(NetUtils.isNetworkConnected(context)));
		}
	}
}
