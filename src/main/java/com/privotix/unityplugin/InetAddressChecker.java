/*
 * Checks on a background thread whether an address answers within a timeout, then reports the
 * result to a Unity game object method. Both names start empty and must be set before check(),
 * because the thread reads them only when it finishes.
 */
package com.privotix.unityplugin;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;

public class InetAddressChecker {

    private static final String TAG = "InetAddressChecker";
    private final String mIpAddress;
    private final int mTimeoutMs;
    private String mGameObjectName = "";
    private String mMethodName = "";

    public InetAddressChecker(Context context, String ipAddress, int timeoutMs) {
        mIpAddress = ipAddress;
        mTimeoutMs = timeoutMs;
    }

    public void SetUnityGameObjectName(String gameObjectName) {
        mGameObjectName = gameObjectName;
    }

    public void SetUnityGameObjectMethodName(String methodName) {
        mMethodName = methodName;
    }

    /**
     * Always sends exactly one message, "true" or "false". A failed lookup or any exception is
     * logged in debug mode and reported as "false".
     */
    public void check() {
        Thread thread = new Thread() {
            @Override public void run() {
                boolean reachable = false;
                try {
                    reachable = InetAddress.getByName(mIpAddress).isReachable(mTimeoutMs);
                } catch (Throwable throwable) {
                    if (Utile.isDebug()) {
                        Utile.LogWarn(TAG, "check, Throwable: " + throwable.toString());
                    }
                }
                UnityPlayer.UnitySendMessage(mGameObjectName, mMethodName, String.valueOf(reachable));
            }
        };
        // The thread name makes the check easy to identify in thread dumps.
        thread.setName("InetAddressChecker");
        thread.start();
    }
}
