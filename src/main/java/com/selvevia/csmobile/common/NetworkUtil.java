/*
 * Reports whether the device has an active network that is available, returning false when the
 * connectivity service or the active network is missing.
 */
package com.selvevia.csmobile.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context c) {

        // 获得ConnectivityManager的对象 mConnectivity
        ConnectivityManager mConnectivity =
                (ConnectivityManager) c.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == mConnectivity) {
            return false;
        }

        // 获得具体网络的对象info
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();

    }

}
