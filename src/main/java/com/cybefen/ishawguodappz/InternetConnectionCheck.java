package com.cybefen.ishawguodappz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
* Class InternetConnectionCheck to check Internet connection of the device
*/
class InternetConnectionCheck {
    /**
     * Private declaration of Object Context, to hold reference to the current application resources and
     * access classes specific to Android
     */
    private Context mContext;

    /**
     * To hold reference to the current application resources and access classes specific to Android
     */
    InternetConnectionCheck(Context context) {
        // The context is kept for system service lookups, so an Activity passed here stays
        // referenced for the lifetime of this object.
        mContext = context;
    }

    /**
     * To check the availability of Internet at the device
     */
    boolean isNotConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. A network that is still connecting
        // counts as connected, so this returns true only when nothing is connected or connecting.
        return networkInfo == null || !networkInfo.isConnectedOrConnecting();
    }
}
