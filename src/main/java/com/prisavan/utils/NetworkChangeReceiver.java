/*
 * Broadcast receiver that turns connectivity broadcasts into one code for a listener: 0 for
 * mobile, 1 for WiFi, -1 for no connection. The two-argument constructor registers the receiver on
 * the given context at once, and unregister removes that registration. The no-argument constructor
 * keeps no context, so unregister does nothing for it. onReceive queries ConnectivityManager on
 * each broadcast, updates networkType and passes it to the listener.
 */
package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 监听网络变化
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Kept only so unregister uses the same context that registered.
     */
    private Context context;

    public interface NetworkChangeListener {
        /**
         * 网络改变回调
         *
         * @param networkState 网络类型：0代表移动网络，1代表WiFi；-1代表断网
         */
        void onNetworkChanged(int networkState);
    }

    /**
     * Public and may be null; onReceive then skips the callback.
     */
    public NetworkChangeListener listener;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context, NetworkChangeListener networkChangeListener) {
        this.context = context;
        this.listener = networkChangeListener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A custom action is also accepted; onReceive ignores the intent's action and recomputes
        // the state the same way for every broadcast.
        filter.addAction("com.bkquestionbank_secondfire");
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        // Exceptions, such as one from unregistering a receiver that is not registered, are caught
        // and printed.
        try {
            if (context != null){
                context.unregisterReceiver(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps its last value between broadcasts and is 0 before the first one.
     */
    public int networkType;

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
//        获取移动流量信息
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
//        获取wifi网络信息
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
//        获取当前生效的网络信息
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A device without a mobile or WiFi radio has no info for that type. Only if neither type
        // has info does this return without calling the listener.
        if (mobNetInfo == null && wifiNetInfo == null) return;
        // If the active network is connected but neither the mobile nor the WiFi branch matches,
        // networkType is left unchanged and its previous value is reported again.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // When both report connected, WiFi counts if it is the active network.
            if (mobNetInfo != null && mobNetInfo.isConnected() && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI){
                // Mobile is chosen only when it is connected and the active network is not WiFi.
                networkType = 0;
            }else {
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    networkType = 1;
                }
            }
        } else {
            networkType = -1;
        }
        if (listener != null){
            listener.onNetworkChanged(networkType);
        }
    }
}
