/*
 * Keeps a process-wide record of the current connection type, updated by a connectivity broadcast
 * receiver that initialize registers once. getNetworkType returns -1 before initialize runs or
 * while there is no connectivity. It returns 0 when the type cannot be found: no
 * ConnectivityManager, permission denied, or no active network. Note that 0 is also the value of
 * ConnectivityManager.TYPE_MOBILE. Otherwise it returns the NetworkInfo.getType value.
 */
package com.lorbelix.glowcamera.foundation.net;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络状态
 */
public class NetworkStatusObserver {

    /**
     * volatile so the double-checked locking in initialize publishes a fully built instance to
     * other threads.
     */
    private static volatile NetworkStatusObserver Observer;

    /**
     * -1 until the first connectivity broadcast arrives.
     */
    private volatile int mNetworkType = -1;

    private NetworkStatusObserver() {

    }

    public static void initialize(Context context) {
        // The second check inside the lock ensures that concurrent callers create one instance and
        // register one receiver.
        if (Observer == null) {
            synchronized (NetworkStatusObserver.class) {
                if (Observer == null) {
                    Observer = new NetworkStatusObserver();

                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                    NetworkStateChangeReceiver receiver = new NetworkStateChangeReceiver(Observer);
                    context.registerReceiver(receiver, filter);
                }
            }
        }
    }

    public static int getNetworkType() {
        if (Observer == null) {
            return -1;
        }
        return Observer.mNetworkType;
    }

    private void setNetworkType(int networkType) {
        if (networkType != mNetworkType) {
            mNetworkType = networkType;
        }
    }


    private static class NetworkStateChangeReceiver extends BroadcastReceiver {

        NetworkStatusObserver mObserver;

        NetworkStateChangeReceiver(NetworkStatusObserver ob) {
            mObserver = ob;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            // EXTRA_NO_CONNECTIVITY set to true means no network at all, which maps to -1 rather
            // than 0.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                mObserver.setNetworkType(-1);
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    mObserver.setNetworkType(0);
                    return;
                }

                // ACCESS_NETWORK_STATE is required for getActiveNetworkInfo, so it is checked
                // first for this process and uid.
                int hasPermission = context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, android.os.Process.myPid(), android.os.Process.myUid());

                if (hasPermission == PackageManager.PERMISSION_DENIED) {
                    mObserver.setNetworkType(0);
                    return;
                }

                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    mObserver.setNetworkType(info.getType());
                } else {
                    mObserver.setNetworkType(0);
                }

            }

        }
    }

}
