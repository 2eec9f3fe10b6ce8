/*
 * A broadcast receiver that, on each broadcast, sorts connectivity into the static networkStatus
 * code (0 none, 1 Wi-Fi, 2 mobile) and passes that code to an optional listener. Because the field
 * is static, every instance shares the last value computed by any of them.
 */
package com.evrovan.groupwenwen.core.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusReceiver extends BroadcastReceiver {

    public static int networkStatus = 0;//0:No Network 1:Wifi 2:2G/3G
    public static boolean networkAvailable=false;
    private INetStatusListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // With no active network, mobile is checked before Wi-Fi, so a device where both are
        // connecting reports 2.
        if (active == null) {
            if (mobile != null && (mobile.isConnected() || mobile.isConnectedOrConnecting())) {
                networkStatus = 2;
            } else if (wifi != null && (wifi.isConnected()||wifi.isConnectedOrConnecting())) {
                networkStatus = 1;
            } else {
                networkStatus = 0;
            }
        } else {
            // With a connected active network, the type comes only from the mobile entry: a
            // connected or connecting mobile network gives 2 even if Wi-Fi is the active one, and
            // a missing or idle mobile entry gives 1.
            if(active.isConnected() || active.isConnectedOrConnecting()) {
                if (mobile == null) {
                    networkStatus = 1;
                } else if (mobile.isConnected() || mobile.isConnectedOrConnecting()) {
                    networkStatus = 2;
                } else {
                    networkStatus = 1;
                }
            } else {
                networkStatus = 0;
            }
        }
        // The listener is called on every broadcast, even when the code has not changed.
        if(listener!=null){
            listener.onNetStatusChanged(networkStatus);
        }
    }

    public void setListener(INetStatusListener listener) {
        this.listener = listener;
    }

    public interface INetStatusListener{
        public void onNetStatusChanged(int networkStatus);
    }
}
