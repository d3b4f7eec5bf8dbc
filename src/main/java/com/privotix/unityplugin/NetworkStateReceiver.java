/*
 * Turns connectivity broadcasts into a JSON summary of Wi-Fi, mobile and VPN links and pushes it
 * to every registered callback. The three flags and the listener list are static, so every
 * receiver instance writes and reads the same state. The isXConnected getters report what the most
 * recent broadcast found, and all three are false before the first one.
 */
package com.privotix.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";
    private static boolean mWIFIConnected = false;
    private static boolean mMobileConnected = false;
    private static boolean mVPNConnected = false;
    /**
     * A plain ArrayList with no duplicate check, so adding the same callback twice makes it
     * receive each state twice.
     */
    private static final List<NetworkStateChangedCallback> mListeners = new ArrayList<NetworkStateChangedCallback>();

    public static boolean isWIFIConnected() {
        return mWIFIConnected;
    }

    public static boolean isMobileConnected() {
        return mMobileConnected;
    }

    public static boolean isVPNConnected() {
        return mVPNConnected;
    }

    public static void AddListener(NetworkStateChangedCallback callback) {
        mListeners.add(callback);
    }

    public static void RemoveListener(NetworkStateChangedCallback callback) {
        // NetworkStateChangedCallback defines no equals, so this removes only the exact instance
        // that was added.
        mListeners.remove(callback);
    }

    private static boolean isConnected(ConnectivityManager cm, int type) {
        NetworkInfo info = cm.getNetworkInfo(type);
        // A type with no NetworkInfo, such as a device without mobile data, counts as
        // disconnected.
        return info != null && info.isConnected();
    }

    @Override public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mWIFIConnected = isConnected(cm, ConnectivityManager.TYPE_WIFI);
            mMobileConnected = isConnected(cm, ConnectivityManager.TYPE_MOBILE);
            mVPNConnected = isConnected(cm, ConnectivityManager.TYPE_VPN);

            JSONObject json = new JSONObject();
            // The values are strings rather than booleans, for example
            // {"wifi":"true","mobile":"false","vpn":"false"}.
            json.put("wifi", String.valueOf(mWIFIConnected));
            json.put("mobile", String.valueOf(mMobileConnected));
            json.put("vpn", String.valueOf(mVPNConnected));
            String state = json.toString();
            for (NetworkStateChangedCallback callback : mListeners) {
                callback.OnNetworkStateChanged(state);
            }
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "onReceive, Throwable: " + throwable.toString());
            }
        }
    }
}
