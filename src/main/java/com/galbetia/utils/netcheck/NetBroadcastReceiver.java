/*
 * Reads the active network the same way NetworkUtils does, and posts one EventBus event for each
 * connectivity broadcast.
 */
package com.galbetia.utils.netcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galbetia.bean.newbean.eventbus.EventBusBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化广播：发出事件 4，netState 为 -1 表示断网，否则为当前网络类型（ConnectivityManager.TYPE_*）
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns without posting.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as -1, like no network. -1 cannot
        // clash with the TYPE_* constants, which are non-negative.
        int netState = info != null && info.isConnected() ? info.getType() : -1;
        EventBus.getDefault().post(new EventBusBean(netState, EventBusBean.EVENT_NET_CHECK));
    }
}
