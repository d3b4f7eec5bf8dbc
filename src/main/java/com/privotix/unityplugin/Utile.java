/*
 * Static helpers shared by the plugin: a debug switch that other classes check before logging,
 * thin Log wrappers, and one process-wide screen wake lock. It also sends tagged intents that
 * drive the activities' onNewIntent handlers, and reads CPU, ABI, storage path, logcat and memory
 * figures. The only state kept here is mDebug and mWakeLock. The Dump methods append to a builder
 * owned by the caller.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Utile {

    private static final String TAG = "Utile";
    /**
     * Stays false until SetDebug(true). InetAddressChecker, NetworkStateReceiver,
     * MobaGameUnityActivity, GetCPU and getLogcat log their failures or tags only while it is set.
     */
    private static boolean mDebug = false;
    /**
     * The one lock for the whole process: WakeLock replaces it and WakeUnLock releases it.
     */
    private static PowerManager.WakeLock mWakeLock;

    public static void SetDebug(boolean debugStatus) {
        mDebug = debugStatus;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static void LogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Fills a fresh MemoryInfo with device-wide figures; nothing is cached between calls.
     */
    public static ActivityManager.MemoryInfo GetMemoryInfo(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }

    public static void SendTag2Activity(Activity activity, int tag, Class<?> cls) {
        // Turns the number into decimal text, so 600 is sent as the tag "600".
        SendTag2Activity(activity, String.valueOf(tag), cls);
    }

    public static void SendTag2Activity(Activity activity, String tag, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("tag", tag);
        // CLEAR_TOP together with SINGLE_TOP hands the intent to an existing instance of cls
        // through onNewIntent, where the "tag" extra is read, instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void WakeLock(Context context) {
        // Returns early while the last lock is still held, so repeated calls never acquire twice.
        // A lock that was already released is replaced by a new one.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG + ":WakeLock");
        // No timeout is given, so the screen stays bright until WakeUnLock or onExit releases the
        // lock.
        mWakeLock.acquire();
    }

    public static void WakeUnLock() {
        // Does nothing when no lock was ever made or it is already released, so calling it twice
        // is harmless.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    public static void onExit(Activity activity) {
        WakeUnLock();
    }

    /**
     * Parses "key : value" lines from /proc/cpuinfo. It prefers the last Hardware value, then the
     * first "model name" value, then Build.HARDWARE. For example, the lines "model name : A" and
     * "model name : B" with no Hardware line give "A".
     */
    public static String GetCPU() {
        String hardware = null;
        String modelName = null;
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = br.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if (key.equals("Hardware")) {
                    hardware = line.substring(colon + 1).trim();
                } else if (key.equals("model name") && modelName == null) {
                    modelName = line.substring(colon + 1).trim();
                }
            }
            br.close();
        } catch (Throwable throwable) {
            if (isDebug()) {
                LogError(TAG, "GetCPU, Throwable: " + throwable.toString());
            }
        }
        return hardware != null ? hardware : modelName != null ? modelName : Build.HARDWARE;
    }

    public static String getABI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The first entry in SUPPORTED_ABIS is the device's most preferred ABI.
            return Build.SUPPORTED_ABIS[0];
        }
        return Build.CPU_ABI;
    }

    public static String GetDataPath() {
        return Environment.getDataDirectory().getPath();
    }

    public static String GetDataAbsolutePath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    public static String GetSDPath() {
        // When the card is not mounted this returns "" instead of a path, so callers must treat an
        // empty result as unavailable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String GetSDAbsolutePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Builds the logcat argument list: -d dumps the buffer and exits, --pid limits output to this
     * process when isPiad is set, and -s with a tag hides every other tag. For example, (true,
     * "Unity") runs logcat -d --pid=<own pid> -s Unity.
     */
    public static String getLogcat(boolean isPiad, String TagFilter) {
        List<String> command = new ArrayList<String>();
        command.add("logcat");
        command.add("-d");
        if (isPiad) {
            command.add("--pid=" + android.os.Process.myPid());
        }
        if (TagFilter != null && !TagFilter.isEmpty()) {
            command.add("-s");
            command.add(TagFilter);
        }
        StringBuilder builder = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(command.toArray(new String[0]));
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                // Joins lines with "\n" and leaves no trailing newline. On failure it returns
                // whatever was read so far, which may be "".
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(line);
            }
            br.close();
        } catch (Throwable throwable) {
            if (isDebug()) {
                LogError(TAG, "getLogcat, Throwable: " + throwable.toString());
            }
        }
        return builder.toString();
    }

    /**
     * Appends key:value pairs separated by "|" with no leading separator, and never clears the
     * builder first. For example, availMem 300, totalMem 900 and threshold 100 give
     * "availMem:300|totalMem:900|threshold:100|lowMemory:false".
     */
    public static void DumpDeviceMemoryInfo(ActivityManager am, StringBuilder builder) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        builder.append("availMem:").append(mi.availMem);
        builder.append("|totalMem:").append(mi.totalMem);
        builder.append("|threshold:").append(mi.threshold);
        builder.append("|lowMemory:").append(mi.lowMemory);
    }

    public static void DumpRuntimeMemoryInfo(ActivityManager am, StringBuilder builder) {
        Runtime runtime = Runtime.getRuntime();
        // The two memory classes are in megabytes, while the Runtime figures are bytes of this
        // VM's heap.
        builder.append("memoryClass:").append(am.getMemoryClass());
        builder.append("|largeMemoryClass:").append(am.getLargeMemoryClass());
        builder.append("|maxMemory:").append(runtime.maxMemory());
        builder.append("|totalMemory:").append(runtime.totalMemory());
        builder.append("|freeMemory:").append(runtime.freeMemory());
    }

    public static void DumpProcessMemoryInfo(Activity activity, ActivityManager am, StringBuilder builder) {
        // Asks only for this process's pid, so the result array holds exactly one entry. The PSS
        // and dirty totals are in kilobytes and the native heap sizes are in bytes.
        Debug.MemoryInfo mi = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0];
        builder.append("totalPss:").append(mi.getTotalPss());
        builder.append("|totalPrivateDirty:").append(mi.getTotalPrivateDirty());
        builder.append("|totalSharedDirty:").append(mi.getTotalSharedDirty());
        builder.append("|nativeHeapSize:").append(Debug.getNativeHeapSize());
        builder.append("|nativeHeapAllocatedSize:").append(Debug.getNativeHeapAllocatedSize());
    }
}
