/*
 * Reads messages back from Robolectric's ShadowLog under the tag "Unity". all() returns every one
 * in log order, and await() polls for one aimed at a gameObject.method, idling the main looper
 * between polls so queued callbacks can post. Logs accumulate over a test, so await returns the
 * earliest match, not the newest.
 */
package com.privotix.unityplugin;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Reads what the plug-in sent to Unity: the stand-in UnityPlayer logs each message under the tag "Unity". */
final class UnityMessages {

    static List<String> all() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits up to ten seconds for a message to the given "gameObject.method", running the main looper meanwhile. */
    static String await(String target) throws InterruptedException {
        // 200 polls with 50 ms sleeps give the ten seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String message : all()) {
                if (message.startsWith("UnitySendMessage " + target + ": ")) {
                    return message.substring(("UnitySendMessage " + target + ": ").length());
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message to " + target + " in " + all());
    }
}
