/*
 * Robolectric tests that drive the plugin's activities, receivers and managers end to end through
 * AndroidUtile. They launch the two activities as a real start does and route tagged intents by
 * hand. They also send battery and connectivity broadcasts, and use a calendar provider, wake
 * locks, logcat and storage shadows. Work posted to the main looper runs only when idle() drains
 * it, and messages sent to Unity are read back through UnityMessages in the order they were sent.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.util.Log;

import com.android.providers.calendar.CalendarStandInProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {

    /**
     * The application context, used for broadcasts, receiver registration and content provider
     * calls.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch() so that tests can also deliver intents to the main activity.
     */
    private ActivityController<MobaGameMainActivityWithExtractor> main;

    /** Launches the game as Android does: the main activity, then the Unity activity it asks for. */
    private ActivityController<MobaGameUnityActivity> launch() {
        // setup() runs onCreate, where the main activity starts MobaGameUnityActivity. The
        // recorded intent is then used to build that activity, as the system would.
        main = Robolectric.buildActivity(MobaGameMainActivityWithExtractor.class).setup();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(MobaGameUnityActivity.class, started).setup();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including broadcast deliveries and the
        // recreate() scheduled from onNewIntent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void exitGameFinishesBothActivitiesAndReStartRecreatesUnity() {
        ActivityController<MobaGameUnityActivity> unity = launch();
        Activity before = unity.get();
        // Robolectric only records the intent that ReStart starts, so it is passed to onNewIntent
        // by hand. MobaGameUnityActivity recreates itself only for the "3000" tag, and after
        // idle() the controller holds a new instance that is not finishing.
        AndroidUtile.ReStart(before, 0);
        unity.newIntent(shadowOf(before).getNextStartedActivity());
        idle();
        assertNotSame(before, unity.get());
        assertFalse(unity.get().isFinishing());

        // Each activity finishes only on its own tag, "6000" for the Unity activity and "600" for
        // the main one. The two intents that ExitGame starts are routed by target class to the
        // matching controller, and both activities must end up finishing.
        AndroidUtile.ExitGame(unity.get());
        for (int i = 0; i < 2; i++) {
            Intent tagged = shadowOf(unity.get()).getNextStartedActivity();
            boolean toUnity = tagged.getComponent().getClassName().equals(MobaGameUnityActivity.class.getName());
            (toUnity ? unity : main).newIntent(tagged);
        }
        assertTrue(unity.get().isFinishing());
        assertTrue(main.get().isFinishing());
    }

    @Test public void runtimeExecAsyncSendsItsSuccessOrFailTagToUnity() throws Exception {
        Activity unity = launch().get();
        // The command runs on another thread, so the tag intent is polled for rather than read at
        // once. A command that runs gives the success tag, and one that cannot start gives the
        // failure tag.
        AndroidUtile.RuntimeExecAsync(unity, "echo ok", "done", "failed");
        assertEquals("done", awaitStartedTag(unity));
        AndroidUtile.RuntimeExecAsync(unity, "no-such-command-here", "done", "failed");
        assertEquals("failed", awaitStartedTag(unity));
    }

    private static String awaitStartedTag(Activity activity) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, so it waits about 10 seconds before failing.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                // Every tag must be addressed to the Unity activity.
                assertEquals(MobaGameUnityActivity.class.getName(), intent.getComponent().getClassName());
                return intent.getStringExtra("tag");
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no tag sent");
    }

    private void sendBattery(int status, int level) {
        // A plain broadcast rather than a sticky one. idle() lets the receiver handle it before
        // the next is sent, which keeps the levels in order.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level));
        idle();
    }

    @Test public void batteryBroadcastsReachUnityByTheSendRules() {
        // Registers the battery receiver that reports to the "Battery" game object; no message
        // exists before the first broadcast.
        AndroidUtile.OnRegiesterBatteryInfoReceiver(app, "Battery");
        int charging = BatteryManager.BATTERY_STATUS_CHARGING;
        int[][] broadcasts = {{charging, 50}, {charging, 52}, {charging, 57},
            {BatteryManager.BATTERY_STATUS_DISCHARGING, 57}, {charging, 23}, {charging, 21}, {charging, 20}, {charging, 19}};
        for (int[] broadcast : broadcasts) {
            sendBattery(broadcast[0], broadcast[1]);
        }
        // the first, a step of 5, a status change, a step of 34, then 21 and 20; not 52 nor 19
        String[] sentLevels = {"50", "57", "57", "23", "21", "20"};
        // Every sent message must name Battery.OnReceiveBatteryInfo and carry the matching level
        // as a JSON string, in the order sent. The assertion message shows the entry that failed.
        assertEquals(sentLevels.length, UnityMessages.all().size());
        for (int i = 0; i < sentLevels.length; i++) {
            assertTrue(UnityMessages.all().get(i), UnityMessages.all().get(i)
                .contains("Battery.OnReceiveBatteryInfo: ") && UnityMessages.all().get(i).contains("\"level\":\"" + sentLevels[i] + "\""));
        }
    }

    @Test public void networkStateReachesEachRegisteredCallbackOnce() {
        // launch() is needed because MobaGameUnityActivity registers the NetworkStateReceiver in
        // onCreate.
        launch();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is connected, mobile is disconnected, and VPN has no info at all, which
        // NetworkStateReceiver reads as disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        AndroidUtile.RegisterNetworkStateChangedCallback(app, "Net", "OnNetwork");
        // Registering the same object and method twice must still give only one message per
        // broadcast.
        AndroidUtile.RegisterNetworkStateChangedCallback(app, "Net", "OnNetwork");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The JSON keeps the key order wifi, mobile, vpn, and the values are strings.
        assertEquals("[UnitySendMessage Net.OnNetwork: {\"wifi\":\"true\",\"mobile\":\"false\",\"vpn\":\"false\"}]",
            UnityMessages.all().toString());
        assertTrue(AndroidUtile.IsWIFIConnected());
        assertFalse(AndroidUtile.IsMobileConnected());

        // After unregistering, a second broadcast must add nothing, so the count stays at one.
        AndroidUtile.UnRegisterNetworkStateChangedCallback(app, "Net", "OnNetwork");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, UnityMessages.all().size());
    }

    @Test public void inetAddressReachabilityReachesUnity() throws Exception {
        // An empty address must send nothing. Only the loopback check, which answers within 1000
        // ms, produces the single "true" message.
        AndroidUtile.CheckInetAddressReachableAsync(app, "", 1000, "Ping", "OnReachable");
        AndroidUtile.CheckInetAddressReachableAsync(app, "127.0.0.1", 1000, "Ping", "OnReachable");
        assertEquals("true", UnityMessages.await("Ping.OnReachable"));
        assertEquals(1, UnityMessages.all().size());
    }

    @Test public void calendarEventIsAddedToTheFirstCalendarAndFound() {
        // Registers CalendarStandInProvider for the calendar authority, so the content resolver
        // calls reach it.
        Robolectric.setupContentProvider(CalendarStandInProvider.class, CalendarContract.AUTHORITY);
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("title", "Raid");
        event.put("description", "Guild raid");
        event.put("startTime", "1800000000000");
        // The end time is 3,600,000 ms, or one hour, after the start.
        event.put("endTime", "1800003600000");
        // With no calendar rows the add must store nothing, matching the early return in
        // CalendarManager.addCalendar when getCalendarId gives -1.
        AndroidUtile.AddCalendar(app, event);
        assertFalse(AndroidUtile.IsCalendarExist(app, event));

        ContentValues calendar = new ContentValues();
        calendar.put("name", "Local");
        // Inserting one calendar row gives getCalendarId a row to return, so the second add stores
        // the event.
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        AndroidUtile.AddCalendar(app, event);
        assertTrue(AndroidUtile.IsCalendarExist(app, event));
        // The lookup matches title and start time together, so a different title with the same
        // start time is not found.
        event.put("title", "Other");
        assertFalse(AndroidUtile.IsCalendarExist(app, event));
    }

    @Test public void logcatIsFilteredByTag() {
        // The test expects this call to write an info line under the Unity tag. The -s Unity
        // filter keeps that line and drops the OtherTag line.
        UnityPlayer.UnitySendMessage("Log", "Check", "seen");
        Log.i("OtherTag", "unseen");
        String log = AndroidUtile.GetLogcat(false, "Unity");
        assertTrue(log, log.contains("I/Unity: UnitySendMessage Log.Check: seen"));
        assertFalse(log, log.contains("unseen"));
    }

    /**
     * ShadowProcessMemory supplies the per-process figures expected below: 3072 total PSS and 2048
     * private dirty.
     */
    @Test @Config(shadows = ShadowProcessMemory.class) public void memoryDumpsListTheirValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 300;
        info.totalMem = 900;
        info.threshold = 100;
        shadowOf(am).setMemoryInfo(info);
        // lowMemory stays false because the field is never set on the MemoryInfo.
        assertEquals("availMem:300|totalMem:900|threshold:100|lowMemory:false", AndroidUtile.DumpDeviceMemoryInfo(activity));
        // Runtime figures depend on the machine, so only the pattern of five numeric fields is
        // checked.
        assertTrue(AndroidUtile.DumpRuntimeMemoryInfo(activity).matches(
            "memoryClass:\\d+\\|largeMemoryClass:\\d+\\|maxMemory:\\d+\\|totalMemory:\\d+\\|freeMemory:\\d+"));
        assertTrue(AndroidUtile.DumpProcessMemoryInfo(activity).matches(
            "totalPss:3072\\|totalPrivateDirty:2048\\|totalSharedDirty:0\\|nativeHeapSize:\\d+\\|nativeHeapAllocatedSize:\\d+"));
    }

    @Test public void wakeLockIsHeldOnceAndReleasedByUnlockAndExit() {
        Activity unity = launch().get();
        AndroidUtile.WakeLock(app);
        // The second call must not create a new lock or release the first, so the latest lock is
        // still the same held one.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        AndroidUtile.WakeLock(app);
        assertTrue(lock.isHeld());
        assertEquals(lock, ShadowPowerManager.getLatestWakeLock());
        // UNLock must release the held lock.
        AndroidUtile.UNLock();
        assertFalse(lock.isHeld());

        AndroidUtile.WakeLock(app);
        // ExitGame must also release a lock that was taken after the earlier unlock.
        AndroidUtile.ExitGame(unity);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test public void dataAndSdPathsFollowTheStorageState() {
        assertEquals(Environment.getDataDirectory().getPath(), AndroidUtile.GetDataPath());
        assertEquals(Environment.getDataDirectory().getAbsolutePath(), AndroidUtile.GetDataAbsolutePath());
        // An unmounted card must give "" for both SD paths, and a mounted one must give the real
        // external storage paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", AndroidUtile.GetSDPath());
        assertEquals("", AndroidUtile.GetSDAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AndroidUtile.GetSDPath());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), AndroidUtile.GetSDAbsolutePath());
    }

    @Test public void cpuAndAbiAreReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first ABI in the list is the one expected back.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a", "armeabi-v7a"});
        assertEquals("arm64-v8a", AndroidUtile.GetABI(activity));
        // Only a non-empty result is checked, because the CPU name depends on the machine running
        // the test.
        assertFalse(AndroidUtile.GetCPU(activity).isEmpty());
    }

    @Test public void configurationChangeReachesTheSetReceiver() {
        ActivityController<MobaGameUnityActivity> unity = launch();
        // The target is set before the change, so the forwarded configuration is addressed to
        // Screen.OnConfigChanged.
        AndroidUtile.SetConfigurationChangedeReceiver("Screen", "OnConfigChanged");
        // Switching to landscape gives configurationChange() a real difference to deliver, and the
        // test expects a message whose payload starts with "{".
        RuntimeEnvironment.setQualifiers("+land");
        unity.configurationChange();
        assertTrue(UnityMessages.all().toString(), UnityMessages.all().toString().contains("Screen.OnConfigChanged: {"));
    }

    @Test public void fileUriComesFromThePluginsFileProvider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file sits in the app's files directory, and the expected content URI names it under
        // the plugin's provider authority with a files path segment.
        File file = new File(activity.getFilesDir(), "shot.png");
        assertEquals("content://com.privotix.unityplugin.fileprovider/files/shot.png",
            AndroidUtile.GetFileUri(activity, file).toString());
    }
}
