/*
 * Hosts the Unity player and keeps a NetworkStateReceiver registered for connectivity broadcasts
 * for the whole life of the activity. It also reacts to tagged intents, such as those that
 * Utile.SendTag2Activity delivers through onNewIntent.
 */
package com.privotix.unityplugin;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MobaGameUnityActivity extends UnityPlayerActivity {

    private static final String TAG = "MobaGameUnityActivity";
    private NetworkStateReceiver mNetworkStateReceiver;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkStateReceiver = new NetworkStateReceiver();
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override protected void onDestroy() {
        // Must stay paired with the registration in onCreate, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(mNetworkStateReceiver);
        super.onDestroy();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tag = intent.getStringExtra("tag");
        // "6000" finishes this activity and "3000" rebuilds it in place with recreate(). Any other
        // tag, including null, is only logged in debug mode.
        if ("6000".equals(tag)) {
            finish();
        } else if ("3000".equals(tag)) {
            recreate();
        } else if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "onNewIntent, tag: " + tag);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration as its toString() text.
        AndroidUtile.onConfigurationChanged(newConfig.toString());
    }
}
