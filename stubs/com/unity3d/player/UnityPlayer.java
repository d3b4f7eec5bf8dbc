// Stand-in for Unity's player class (the host engine is not rebuilt here): it
// holds the current activity and logs every message a plug-in sends to C#.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Only logs, whereas Unity's own delivers the message to that GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + ": " + message);
    }
}
