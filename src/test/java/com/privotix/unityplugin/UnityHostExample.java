/*
 * Builds the device in order: first a calendar provider holding one calendar row, then the main
 * activity, then the Unity activity launched from the intent the main activity started. The
 * AndroidUtile queries, receivers, calendar calls and exit call all run against that Unity
 * activity. Receivers registered by the plug-in run only when the main looper is idled, and the
 * two intents started by the exit step must be handed back to the activities by hand.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays Unity's part on an emulated device. It launches the game, calls AndroidUtile as a
 * game's C# does, and prints each answer and every message sent to Unity. It asserts nothing; run it
 * with {@code mvn -B test -Dtest=UnityHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private static void print(String call, Object result) {
        System.out.println("AndroidUtile." + call + " -> " + result);
    }

    @Test public void run() {
        // a device with a calendar account
        Robolectric.setupContentProvider(CalendarStandInProvider.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put("name", "Local");
        // One calendar row, so the event added later has a calendar to belong to.
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);

        ActivityController<MobaGameMainActivityWithExtractor> main =
            Robolectric.buildActivity(MobaGameMainActivityWithExtractor.class).setup();
        // The main activity is expected to start the Unity activity during setup, and that started
        // intent becomes this activity's launch intent.
        ActivityController<MobaGameUnityActivity> unity = Robolectric.buildActivity(MobaGameUnityActivity.class,
            shadowOf(main.get()).getNextStartedActivity()).setup();
        Activity activity = unity.get();

        print("getAndroidVersion()", AndroidUtile.getAndroidVersion());
        print("getTelModel()", AndroidUtile.getTelModel());
        print("GetScreenWidth(activity)", AndroidUtile.GetScreenWidth(activity));
        print("GetScreenHeight(activity)", AndroidUtile.GetScreenHeight(activity));
        print("GetCPU(activity)", AndroidUtile.GetCPU(activity));
        print("GetABI(activity)", AndroidUtile.GetABI(activity));
        print("GetDataStatFs()", AndroidUtile.GetDataStatFs());
        print("DumpRuntimeMemoryInfo(activity)", AndroidUtile.DumpRuntimeMemoryInfo(activity));

        AndroidUtile.OnRegiesterBatteryInfoReceiver(activity, "Battery");
        // Level 80 of scale 100, charging. A plain broadcast reaches only receivers registered
        // before it is sent, such as the one just added.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AndroidUtile.RegisterNetworkStateChangedCallback(activity, "Network", "OnNetworkStateChanged");
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers queued by the two broadcasts run here; without idling, their messages to Unity
        // would not be logged.
        shadowOf(Looper.getMainLooper()).idle();
        print("IsWIFIConnected()", AndroidUtile.IsWIFIConnected());
        print("IsMobileConnected()", AndroidUtile.IsMobileConnected());

        print("GetFileUri(activity, files/screenshot.png)",
            AndroidUtile.GetFileUri(activity, new File(activity.getFilesDir(), "screenshot.png")));

        HashMap<String, String> event = new HashMap<String, String>();
        event.put("title", "Daily reward");
        event.put("description", "Come back for your reward");
        // Starts 86,400,000 ms (24 h) from now and ends 90,000,000 ms (25 h) from now, giving a
        // one-hour event passed as strings.
        event.put("startTime", String.valueOf(System.currentTimeMillis() + 86400000L));
        event.put("endTime", String.valueOf(System.currentTimeMillis() + 90000000L));
        AndroidUtile.AddCalendar(activity, event);
        print("IsCalendarExist(activity, Daily reward)", AndroidUtile.IsCalendarExist(activity, event));

        // The leading newline makes multi-line log output start on its own line.
        print("GetLogcat(false, \"Unity\")", "\n" + AndroidUtile.GetLogcat(false, "Unity"));

        AndroidUtile.ExitGame(activity);
        // ExitGame must have started exactly two activities. Each intent is redelivered through
        // newIntent to whichever controller its component names, so that activity's onNewIntent
        // handling runs.
        for (int i = 0; i < 2; i++) {
            Intent tagged = shadowOf(activity).getNextStartedActivity();
            boolean toUnity = tagged.getComponent().getClassName().equals(MobaGameUnityActivity.class.getName());
            (toUnity ? unity : main).newIntent(tagged);
        }
        // Reports whether each activity has called finish by this point.
        print("ExitGame(activity): Unity activity finishing", unity.get().isFinishing());
        print("ExitGame(activity): main activity finishing", main.get().isFinishing());

        System.out.println("Messages sent to Unity:");
        // Lists every UnitySendMessage logged during the run, in order.
        for (String message : UnityMessages.all()) {
            System.out.println("  " + message);
        }
    }
}
