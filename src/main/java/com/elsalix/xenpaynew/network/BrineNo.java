/*
 * Keeps the running Application in a static field set during onCreate, and hands a connectivity
 * listener to NetworkReceiver's static connectivityReceiverListener field.
 */
package com.elsalix.xenpaynew.network;

import android.app.Application;

public class BrineNo extends Application {
    private static BrineNo mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized BrineNo getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(NetworkReceiver.ConnectivityReceiverListener listener) {
        NetworkReceiver.connectivityReceiverListener = listener;
    }
}
