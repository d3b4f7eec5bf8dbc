/*
 * Starts the Unity activity as soon as it is created, then stays in the back stack until an intent
 * tagged "600" arrives and finishes it.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MobaGameMainActivityWithExtractor extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MobaGameUnityActivity.class));
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("600".equals(intent.getStringExtra("tag"))) {
            finish();
        }
    }
}
