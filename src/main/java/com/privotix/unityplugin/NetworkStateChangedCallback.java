/*
 * Binds a Unity game object and method name and passes each network state string to them.
 * NetworkStateReceiver calls OnNetworkStateChanged on every registered instance, and the getters
 * let callers identify a registration.
 */
package com.privotix.unityplugin;

import com.unity3d.player.UnityPlayer;

public class NetworkStateChangedCallback {

    private final String mGameObjectName;
    private final String mMethodName;

    public NetworkStateChangedCallback(String gameObject, String methodName) {
        mGameObjectName = gameObject;
        mMethodName = methodName;
    }

    public String GetGameObjectName() {
        return mGameObjectName;
    }

    public String GetMethodName() {
        return mMethodName;
    }

    public void OnNetworkStateChanged(String state) {
        UnityPlayer.UnitySendMessage(mGameObjectName, mMethodName, state);
    }
}
