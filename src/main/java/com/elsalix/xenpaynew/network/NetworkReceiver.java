/*
 * Reports connectivity through a static check that reads ConnectivityManager via
 * BrineNo.getInstance(), so it needs no receiver instance. onReceive ignores the intent's contents
 * and forwards a fresh check to the single static listener, if one is set.
 */
package com.elsalix.xenpaynew.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network, and tells the registered listener when a
 * connectivity broadcast arrives.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Static and single: setting it replaces any earlier listener process-wide, and null silences
     * onReceive.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BrineNo.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network yields null, which counts as disconnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
