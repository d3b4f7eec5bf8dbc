/*
 * Static entry points that Unity script code calls to read device facts (memory, disk, screen,
 * CPU, battery, temperature, volume, package size) and to trigger platform actions such as
 * clipboard, browser, e-mail, HTTP POST and local socket traffic. Quick reads return a primitive
 * or string directly, while slow or event-driven work reports back later through
 * UnityPlayer.UnitySendMessage to a game object and method name given by the caller. Shared static
 * state links several methods: one battery IntentFilter reused by every battery read, the battery
 * receiver plus the last sent status and level that throttle battery messages, socket objects
 * reused across connect, write and close, the list of network callbacks, and the
 * configuration-changed target names. Nearly every method catches Throwable and falls back to 0,
 * false or an empty string, and logs through Utile only when its debug flag is on.
 */
package com.privotix.unityplugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Every member is static, so callers on the Unity side reach it without an instance; the lint
 * suppression covers newer APIs that the methods guard themselves with Build.VERSION.SDK_INT
 * checks.
 */
@SuppressLint({"InlinedApi", "NewApi"}) public class AndroidUtile {

    private static final String TAG = "AndroidUtile";
    // Created lazily by whichever battery method runs first (GetBatteryLevel,
    // GetBatteryChargingState, GetBatteryTemp or OnRegiesterBatteryInfoReceiver) and then shared,
    // since all of them filter for the same ACTION_BATTERY_CHANGED action.
    private static IntentFilter mBatteryChangedIntentFilter;
    // Stays null until the first registration; once set, later registration calls skip registering
    // again, so at most one receiver is registered through this class.
    private static PowerConnectionReceiver mPowerConnectionReceiver;
    // Target of battery messages; while it is empty, OnReceiveBatteryInfo only logs a warning and
    // sends nothing.
    private static String mBatteryInfoGameObjectName = "";
    // One object is reused for every send; each send overwrites the same five keys, so the string
    // always carries the latest broadcast's values.
    private static JSONObject mBatteryInfoJson;

    // Last level reported to Unity. Starting at 100 makes the first broadcast always send, because
    // a stored value of 100 forces a send in OnReceiveBatteryInfo.
    private static int tempBatteryLevel = 100;
    // Last status reported; starting at UNKNOWN also forces the first broadcast to send.
    private static int tempBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

    // Thermal zone types that belong to the CPU
    static String[] CPUTypeTemplate = {"mtktscpu", "tsens_tz_sensor", "exynos", "cluster0"};

    // Accepts "cpu" followed only by digits, e.g. cpu0, cpu1
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override public boolean accept(File pathname) {
            String path = pathname.getName();
            // The loop starts after the three-letter prefix, so a bare "cpu" passes (the loop
            // never runs), while "cpufreq" fails at index 3 on 'f' and "cpu12" passes.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    // The flag set here gates the Utile.isDebug() checks around the log calls throughout this
    // class.
    public static void SetDebug(boolean debugStatus) {
        Utile.SetDebug(debugStatus);
    }

    // Returns availMem unconverted, in bytes, unlike GetFreeMemory, which rounds the same field to
    // MiB.
    public static long GetTelPhoneDevice(Activity activity) {
        ActivityManager.MemoryInfo mi = Utile.GetMemoryInfo(activity);
        return mi.availMem;
    }

    // Reads only core 0's maximum frequency, in the units the file itself uses. The initial
    // 1600000 is returned whenever the file is missing, unreadable, empty or not a number.
    public static int getMaxCpuFreq() {
        int cpuFreq = 1600000;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // Reading the maximal frequency
            fr =
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            String aLine = br.readLine();
            // Trimming drops the trailing newline before parsing; an empty file gives a null line,
            // and the resulting NullPointerException is caught by the Throwable branch, leaving
            // the default.
            cpuFreq = Integer.parseInt(aLine.trim());
        } catch (FileNotFoundException e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "getMaxCpuFreq, FileNotFoundException: " + e.toString());
            }
        } catch (IOException e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "getMaxCpuFreq, IOException: " + e.toString());
            }
        } catch (Throwable e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "getMaxCpuFreq, Throwable: " + e.toString());
            }
        }

        // Closing happens after the try rather than in a finally, but every exception is already
        // caught above, so these lines always run. Closing the BufferedReader also closes the
        // FileReader it wraps, so the second close changes nothing.
        try {
            if (br != null) {
                br.close();
            }
        } catch (Throwable throwable) {
        }

        try {
            if (fr != null) {
                fr.close();
            }
        } catch (Throwable throwable) {
        }
        return cpuFreq;
    }

    public static long GetFreeMemory(Activity activity) {
        ActivityManager.MemoryInfo mi = Utile.GetMemoryInfo(activity);
        // Float division and rounding turn bytes into whole MiB: 1610612736 bytes / 1024 / 1024 =
        // 1536.0, which rounds to 1536.
        return Math.round(mi.availMem / 1024.0f / 1024.0f);
    }

    public static long GetTotalMemory(Activity activity) {
        long totalMemory = -1;
        ActivityManager.MemoryInfo mi = Utile.GetMemoryInfo(activity);
        // MemoryInfo.totalMem exists only from API 16, so older devices get -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMemory = Math.round(mi.totalMem / 1024.0f / 1024.0f);
        }
        return totalMemory;
    }

    public static String getCurrentLanguage() {
        try {
            // Returns the default locale's language code, such as "en"; any failure gives an empty
            // string.
            return Locale.getDefault().getLanguage();
        } catch (Throwable throwable) {
        }
        return "";
    }

    public static String getCountry() {
        try {
            // Returns the default locale's region code, such as "US", or an empty string when it
            // cannot be read.
            return Locale.getDefault().getCountry();
        } catch (Throwable throwable) {
        }
        return "";
    }

    public static void ExitGame(Activity activity) {
        // Utile.onExit runs before the tags are sent. The two numeric tags go to different
        // activity classes and are passed through unchanged; what they mean is decided by those
        // receiving classes.
        Utile.onExit(activity);
        try {
            Utile.SendTag2Activity(activity, 6000, MobaGameUnityActivity.class);
            Utile.SendTag2Activity(activity, 600, MobaGameMainActivityWithExtractor.class);
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "ExitGame, Exception: " + throwable.toString());
            }
        }
    }

    public static void ReStart(Activity activity, int time) {
        // Only MobaGameUnityActivity receives a tag here; a failure is logged and nothing is
        // reported back to the caller.
        try {
            Utile.SendTag2Activity(activity, 3000, MobaGameUnityActivity.class);
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "ReStart, Exception: " + throwable.toString());
            }
        }

    }

    public static long GetFreeDiskSpace() {
        // Covers the /data partition. If StatFs fails, this starting 1024 is returned as is,
        // without the MiB conversion applied to real readings.
        long diskFreeSize = 1024; //1k
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // getAvailableBytes exists from API 18; older devices multiply block size by free
            // block count in long arithmetic, e.g. 4096 * 2621440 = 10737418240 bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                diskFreeSize = stat.getAvailableBytes();
            } else {
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                diskFreeSize = blockSize * availableBlocks;
            }
            // Converts bytes to rounded MiB, so 10737418240 bytes becomes 10240.
            diskFreeSize = Math.round(diskFreeSize / 1024.0f / 1024.0f);
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", GetFreeDiskSpace, Throwable: " + throwable.toString());
            }
        }
        return diskFreeSize;
    }

    public static long GetTotalDiskSpace() {
        // Same shape as GetFreeDiskSpace but for the partition's total size, with the same 1024
        // fallback and the same rounding to MiB.
        long diskTotalSize = 1024; //1k
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                diskTotalSize = stat.getTotalBytes();
            } else {
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                diskTotalSize = blockSize * totalBlocks;
            }
            diskTotalSize = Math.round(diskTotalSize / 1024.0f / 1024.0f);
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", GetTotalDiskSpace, Throwable: " + throwable.toString());
            }
        }
        return diskTotalSize;
    }

    public static int GetScreenWidth(Context context) {
        // Returns 0 when the window service or display cannot be read.
        int width = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // From API 19 getRealSize gives the full physical width for the current rotation,
            // including system bars; the API 13 branch uses getSize, which leaves out the area
            // taken by system decorations, so results are not comparable across those branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Point point = new Point();
                display.getRealSize(point);
                width = point.x;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point point = new Point();
                display.getSize(point);
                width = point.x;
            } else {
                width = display.getWidth();
            }
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", GetScreenWidth, Throwable: " + throwable.toString());
            }
        }
        return width;
    }

    public static int GetScreenHeight(Context context) {
        // Mirrors GetScreenWidth, taking the y coordinate instead, with the same API branches and
        // the same 0 on failure.
        int height = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Point point = new Point();
                display.getRealSize(point);
                height = point.y;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point point = new Point();
                display.getSize(point);
                height = point.y;
            } else {
                height = display.getHeight();
            }
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", GetScreenHeight, Throwable: " + throwable.toString());
            }
        }
        return height;
    }

    public static int GetStatusBarHeight(Context context) {
        // Looks up the internal status_bar_height dimension by reflection, converts its pixel size
        // to dp and returns it. If reflection fails, the inner catch keeps the default of 38; only
        // a failure outside that block returns 0.
        try {
            int statusbarHeight = 38;
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                // The field is read through an instance and its value is parsed from its string
                // form to get the resource id handed to the system Resources.
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusbarHeight = Resources.getSystem().getDimensionPixelSize(x);
                // Pixels become dp through px2dip, so 72 px at density 3.0 becomes 24.
                statusbarHeight = px2dip(context, statusbarHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Utile.LogError(TAG, ", GetStatusBarHeight, status_bar_height: " + statusbarHeight);
            return statusbarHeight;
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", GetStatusBarHeight, error: " + throwable.toString());
            }
        }

        return 0;
    }

    // Divides by the display density and truncates toward zero: 50 px at density 3.0 gives 16.67,
    // which becomes 16.
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

    // Returns the logical density factor, such as 2.75, when it is positive; otherwise, or on any
    // error, it returns 0.0.
    public static float GetScreenDensity(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm.density > 0) {
                return dm.density;
            }
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", GetScreenDensity, error: " + throwable.toString());
            }
        }

        return 0.0f;
    }

    public static void sendEmail(String emailAddress, String content, Activity activity) {
        try {
            // The address is appended to a mailto URI and the text goes in EXTRA_TEXT; if no
            // installed app handles ACTION_SENDTO, startActivity throws ActivityNotFoundException,
            // which is caught and logged here.
            Uri uri = Uri.parse("mailto:" + emailAddress);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra(Intent.EXTRA_TEXT, content);
            activity.startActivity(it);
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "sendEmail, error: " + throwable.toString());
            }
        }
    }

    public static void OpenBrowser(Activity activity, String url, String browserPkg, String browserClass) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Naming an explicit package and class means only that component can open the URL; if
            // it is not installed, the resulting exception is caught and nothing else is tried.
            it.setClassName(browserPkg, browserClass);
            activity.startActivity(it);
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "OpenBrowser, error: " + throwable.toString());
            }
        }
    }

    public static void CopyTextToClipboard(final Activity activity, final String content) {
        try {
            // The copy is posted to the UI thread, so this method returns before the clipboard
            // changes and cannot tell the caller whether the copy worked; failures inside the
            // Runnable are only logged.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        // Below API 11 only the older text ClipboardManager exists; newer devices
                        // set a plain-text ClipData whose label is the fixed string "label".
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(content);
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            android.content.ClipData clip =
                                android.content.ClipData.newPlainText("label", content);
                            clipboard.setPrimaryClip(clip);
                        }
                    } catch (Throwable throwable) {
                        if (Utile.isDebug()) {
                            Utile.LogError(TAG, "CopyTextToClipboard, run error: " + throwable.toString());
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "CopyTextToClipboard, error: " + throwable.toString());
            }
        }
    }

    public static int GetGooglePlayServicesVersionCode(Activity activity) {
        int versionCode = 0;
        try {
            // Returns the version code of the package com.google.android.gms; if it is not
            // installed, NameNotFoundException is caught and 0 is returned.
            versionCode = activity.getPackageManager()
                .getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", GetGooglePlayServicesVersionCode, error: " + throwable.toString());
            }
        }
        return versionCode;
    }

    public static String getAndroidVersion() {
        String version = "";
        try {
            // Returns the user-visible release string, such as "13"; an empty string is returned
            // only if reading it throws.
            version = Build.VERSION.RELEASE;
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", getAndroidVersion, error: " + throwable.toString());
            }
        }
        return version;
    }

    public static String getAndroidBuildVersion() {
        String result = "";
        try {
            // Returns the build ID label; the log tag in the catch reuses the getAndroidVersion
            // name.
            result = Build.ID;
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", getAndroidVersion, error: " + throwable.toString());
            }
        }
        return result;
    }

    public static String GetAPKVersionName(Activity activity) {
        String versionName = "";
        try {
            // Reads this app's own versionName from its package info; only NameNotFoundException
            // is caught here, so any other exception reaches the caller.
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int GetAPKVersionCode(Activity activity) {
        int versionCode = 0;
        try {
            // Reads this app's own integer versionCode, falling back to 0 if the package lookup
            // fails.
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int getAndroidVersionCode() {
        int version = 0;
        try {
            // Returns the platform API level, such as 33, the same value the other methods compare
            // against the Build.VERSION_CODES constants.
            version = Build.VERSION.SDK_INT;
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, ", getAndroidVersionCode, error: " + throwable.toString());
            }
        }

        return version;
    }

    public static void ChangeSoundVolume(Activity activity, int stream, int percent) {
        // The percentage is clamped to 0..100 first, so out-of-range input becomes full or no
        // volume rather than an error.
        if (percent < 0) {
            percent = 0;
        }

        if (percent > 100) {
            percent = 100;
        }

        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume;
            // Caller stream codes 1 to 5 map to the Android stream constants in the labels below;
            // any other code changes nothing.
            switch (stream) {
                case 1: //voice call
                    stream = AudioManager.STREAM_VOICE_CALL;
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    // The level is the stream maximum scaled by the percentage and truncated:
                    // maximum 15 at 50 percent gives 7.5, which sets level 7. FLAG_PLAY_SOUND asks
                    // the system to play a feedback sound.
                    audioManager.setStreamVolume(stream, (int) ((float) maxVolume * percent / 100.0f), AudioManager.FLAG_PLAY_SOUND);
                    break;
                case 2: //system
                    stream = AudioManager.STREAM_SYSTEM;
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    audioManager.setStreamVolume(stream, (int) ((float) maxVolume * percent / 100.0f), AudioManager.FLAG_PLAY_SOUND);
                    break;
                case 3: //ring
                    stream = AudioManager.STREAM_RING;
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    audioManager.setStreamVolume(stream, (int) ((float) maxVolume * percent / 100.0f), AudioManager.FLAG_PLAY_SOUND);
                    break;
                case 4: //music
                    stream = AudioManager.STREAM_MUSIC;
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    audioManager.setStreamVolume(stream, (int) ((float) maxVolume * percent / 100.0f), AudioManager.FLAG_PLAY_SOUND);
                    break;
                case 5: //alarm
                    stream = AudioManager.STREAM_ALARM;
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    audioManager.setStreamVolume(stream, (int) ((float) maxVolume * percent / 100.0f), AudioManager.FLAG_PLAY_SOUND);
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "ChangeSoundVolume, Exception: " + throwable.toString());
            }

        }
    }

    public static float GetSoundVolume(Activity activity, int stream) {
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // The defaults matter for unknown codes: an unmatched stream keeps -1 and 100, so the
            // method returns -0.01 rather than 0.
            int maxVolume = 100;
            int currentVolume = -1;
            switch (stream) {
                case 1: //voice call
                    stream = AudioManager.STREAM_VOICE_CALL;
                    currentVolume = audioManager.getStreamVolume(stream);
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    break;
                case 2: //system
                    stream = AudioManager.STREAM_SYSTEM;
                    currentVolume = audioManager.getStreamVolume(stream);
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    break;
                case 3: //ring
                    stream = AudioManager.STREAM_RING;
                    currentVolume = audioManager.getStreamVolume(stream);
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    break;
                case 4: //music
                    stream = AudioManager.STREAM_MUSIC;
                    currentVolume = audioManager.getStreamVolume(stream);
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    break;
                case 5: //alarm
                    stream = AudioManager.STREAM_ALARM;
                    currentVolume = audioManager.getStreamVolume(stream);
                    maxVolume = audioManager.getStreamMaxVolume(stream);
                    break;
                default:
                    break;
            }
            // Returns the current level as a fraction of the maximum, e.g. 10 of 15 gives 0.667;
            // the positive check avoids dividing by a zero maximum.
            if (maxVolume > 0) {
                return (float) currentVolume / (float) maxVolume;
            }
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "GetSoundVolume, Exception: " + throwable.toString());
            }

        }
        return 0.0f;
    }

    public static List<TaskBean> getTask4(Activity activity) {
        return new ArrayList<TaskBean>();
    }

    public static List<TaskBean> getTask5(Activity activity) {
        return new ArrayList<TaskBean>();
    }

    public static boolean filterApp(ApplicationInfo info) {
        // Returns true for system apps that have had updates installed and for any non-system app,
        // and false only for system apps left as shipped; for example, flags with FLAG_SYSTEM
        // alone give false.
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }

    public static String GetCPU(Activity activity) {
        // Passes through to Utile.GetCPU without using the activity.
        return Utile.GetCPU();
    }

    public static String GetABI(Activity activity) {
        // Passes through to Utile.getABI without using the activity.
        return Utile.getABI();
    }

    public static float GetMemory(Activity activity) {
        float mem = 0.0f;
        try {
            // Queries memory for this process only, through its own pid.
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
            int totalPrivateDirty = memInfo[0].getTotalPrivateDirty();
            // getTotalPrivateDirty reports kilobytes, so dividing by 1024 gives megabytes: 204800
            // KB becomes 200.0.
            mem = totalPrivateDirty / 1024.0f;
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "GetMemory, Exception: " + throwable.toString());
            }

        }
        return mem;
    }

    public static int getNumberOfCPUCores() {
        // API 10 and below always report a single core without reading sysfs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            // Counts the cpuN entries under /sys/devices/system/cpu; listFiles returns null when
            // the directory cannot be listed, and the resulting NullPointerException falls back to
            // 1, as does any other failure below.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = 1;
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "getNumberOfCPUCores, SecurityException: " + e.toString());
            }
        } catch (NullPointerException e) {
            cores = 1;
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "getNumberOfCPUCores, NullPointerException: " + e.toString());
            }
        } catch (Throwable throwable) {
            cores = 1;
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "getNumberOfCPUCores, Throwable: " + throwable.toString());
            }
        }

        return cores;
    }

    //获取cpu所有核的最大时钟频率
    public static int GetMaxCpusFreq() {
        // Reads each core's maximum frequency and keeps the largest one. The starting value of
        // 1000000 acts as a floor, so a device whose cores all read lower still reports 1000000;
        // for example, cores reading 1800000 and 2400000 give 2400000.
        int max = 0;

        // The count comes from getNumberOfCPUCores, so it is 1 on old API levels or when the
        // directory cannot be listed.
        int cpu_num = getNumberOfCPUCores();
        max = 1000000;
        for (int i = 0; i < cpu_num; i++) {
            String cpu_max = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            boolean isExist = (new File(cpu_max)).exists();
            // Stops at the first index without the file, so higher-numbered cores after a gap are
            // never read; cores already read keep their maximum.
            if (isExist == false) {
                break;
            }

            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(cpu_max);
                br = new BufferedReader(fr);
                String aLine = br.readLine();
                // A parse failure on one core is caught below and the loop moves on to the next
                // index.
                int cpuFreq = Integer.parseInt(aLine.trim());

                if (cpuFreq > max) {
                    max = cpuFreq;
                }

            } catch (FileNotFoundException e) {
                if (Utile.isDebug()) {
                    Utile.LogError(TAG, "GetMaxCpusFreq, FileNotFoundException: " + e.toString());
                }
            } catch (IOException e) {
                if (Utile.isDebug()) {
                    Utile.LogError(TAG, "GetMaxCpusFreq, IOException: " + e.toString());
                }
            } catch (Throwable throwable) {
                if (Utile.isDebug()) {
                    Utile.LogError(TAG, "GetMaxCpusFreq, Throwable: " + throwable.toString());
                }
            }
            // Closing sits outside the try but still runs on every pass, because all errors above
            // are caught.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable throwable) {
            }

            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (Throwable throwable) {
            }

        }
        return max;
    }

    public static void WakeLock(Context context) {
        // Delegates to Utile; UNLock below releases through Utile.WakeUnLock.
        Utile.WakeLock(context);
    }

    public static void UNLock() {
        Utile.WakeUnLock();
    }

    public static int GetBatteryLevel(Activity activity) {
        int level = 0;
        // Returns the raw EXTRA_LEVEL value without dividing by EXTRA_SCALE, so it is a percentage
        // only when the scale is 100; any failure gives 0.
        try {
            if (mBatteryChangedIntentFilter == null) {
                mBatteryChangedIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            }
            // Registering a null receiver for the sticky battery action only returns the last
            // sticky intent; nothing stays registered, so there is nothing to unregister.
            Intent batteryStatus = activity.registerReceiver(null, mBatteryChangedIntentFilter);
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "GetBatteryLevel, Exception: " + throwable.toString());
            }
        }
        return level;
    }

    public static boolean GetBatteryChargingState(Activity activity) {
        boolean isCharging = false;
        // Reads the same sticky battery intent as GetBatteryLevel.
        try {
            if (mBatteryChangedIntentFilter == null) {
                mBatteryChangedIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            }
            Intent batteryStatus = activity.registerReceiver(null, mBatteryChangedIntentFilter);
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // A full battery counts as charging as well. The extra's default of 0 matches neither
            // status, so a missing value reads as not charging.
            isCharging =
                (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL);

        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "GetBatteryChargingState, Exception: " + throwable.toString());
            }

        }
        return isCharging;
    }

    public static void OnRegiesterBatteryInfoReceiver(Context context, String gameObjectName) {
        // Battery updates are delivered through a PowerConnectionReceiver registered for
        // ACTION_BATTERY_CHANGED. Because that action is sticky, the system delivers the current
        // state right after registration.
        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "OnRegiesterBatteryInfoReceiver, gameObjectName: " + gameObjectName);
        }
        try {
            // Registration happens once; later calls skip it and only change the target name.
            if (mPowerConnectionReceiver == null) {
                mPowerConnectionReceiver = new PowerConnectionReceiver();
                if (mBatteryChangedIntentFilter == null) {
                    mBatteryChangedIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                }
                // The receiver is registered on the context passed in, and the static field keeps
                // it for the life of the process.
                context.registerReceiver(mPowerConnectionReceiver, mBatteryChangedIntentFilter);
            }
            // Set even when the receiver already exists, so a second call redirects later battery
            // messages to another game object.
            mBatteryInfoGameObjectName = gameObjectName;
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "OnRegiesterBatteryInfoReceiver, Exception: " + throwable.toString());
            }
        }
    }

    public static void OnReceiveBatteryInfo(Context context, Intent intent) {
        // With no target, the broadcast is dropped and the stored status and level stay unchanged,
        // so the next broadcast after a target is set is compared against older values.
        if (mBatteryInfoGameObjectName == null || mBatteryInfoGameObjectName.isEmpty()) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "OnReceiveBatteryInfo, gameObjectName is null or empty");
            }
        } else {
            try {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                // Decides whether this broadcast is worth a message, so Unity is not sent every
                // small battery change.
                boolean isSend = false;
                // A status change always sends, and so does any broadcast while the stored status
                // is still UNKNOWN.
                if (tempBatteryStatus == BatteryManager.BATTERY_STATUS_UNKNOWN ||
                    tempBatteryStatus != status) {
                    tempBatteryStatus = status;
                    isSend = true;
                }

                // The level is stored only when one of these level rules fires; a send caused by
                // status alone leaves it unchanged. Trace: stored 100, level 98 sends and stores
                // 98; 96 differs by 2 and is skipped; 93 differs by 5, sends and stores 93.
                if (tempBatteryLevel == 100) {
                    isSend = true;
                    tempBatteryLevel = level;
                } else if (Math.abs(tempBatteryLevel - level) >= 5) {
                    isSend = true;
                    tempBatteryLevel = level;
                } else if (((level == 20) || (level == 21)) && (tempBatteryLevel != level)) {
                    isSend = true;
                    tempBatteryLevel = level;
                }

                if (isSend) {
                    try {
                        // Every value is stored as a string, giving a message like
                        // {"status":"2","level":"87","scale":"100","health":"2","plugged":"2"}.
                        if (mBatteryInfoJson == null) {
                            mBatteryInfoJson = new JSONObject();
                        }

                        //status ：充电状态
                        //                        BATTERY_STATUS_CHARGING	2	充电状态，充电状态包含AC充电、USB充电和无线充电。
                        //                        BATTERY_STATUS_DISCHARGING	3	放电状态即未充电状态。
                        //                        BATTERY_STATUS_FULL	5	充满电。
                        //                        BATTERY_STATUS_NOT_CHARGING	4	未充电状态。
                        //                        BATTERY_STATUS_UNKNOWN	1	未知状态
                        mBatteryInfoJson.put("status", String.valueOf(status));
                        //电池量。
                        mBatteryInfoJson.put("level", String.valueOf(level));
                        //读取Intent中的EXTRA_SCALE，判断获取电量(0-scale),Intent.EXTRA_SCALE
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                        //电池的健康状况。
                        // BATTERY_HEALTH_COLD	7	电池过冷状态。
                        // BATTERY_HEALTH_DEAD	4	电池死亡状态。
                        // BATTERY_HEALTH_GOOD	2	电池处于正常状态。
                        // BATTERY_HEALTH_OVERHEAT	3	电池过热状态。
                        // BATTERY_HEALTH_OVER_VOLTAGE	5	电池过压状态。
                        // BATTERY_HEALTH_UNKNOWN	1	电池未知健康状况。
                        // BATTERY_HEALTH_UNSPECIFIED_FAILURE	6	电池未指明的错误状态。
                        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                        //充电的方式。
                        // BATTERY_PLUGGED_AC	1	AC充电方式。
                        // BATTERY_PLUGGED_USB	2	USB充电方式。
                        // BATTERY_PLUGGED_WIRELESS	4	无线充电方式。
                        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

                        // If a put throws, the catch below only logs it; keys written earlier keep
                        // their new values and the rest keep the previous broadcast's values, and
                        // the message is still sent.
                        mBatteryInfoJson.put("scale", String.valueOf(scale));
                        mBatteryInfoJson.put("health", String.valueOf(health));
                        mBatteryInfoJson.put("plugged", String.valueOf(plugged));
                    } catch (Throwable throwable) {
                        if (Utile.isDebug()) {
                            Utile.LogError(TAG, "OnReceiveBatteryInfo, Exception: " + throwable.toString());
                        }
                    }

                    // The string is empty only if the JSON object was never created; the Unity
                    // method name is always OnReceiveBatteryInfo.
                    String jsonString = null;
                    if (mBatteryInfoJson != null) {
                        jsonString = mBatteryInfoJson.toString();
                    }
                    if (jsonString == null) {
                        jsonString = "";
                    }
                    UnityPlayer.UnitySendMessage(mBatteryInfoGameObjectName, "OnReceiveBatteryInfo", jsonString);
                }
            } catch (Throwable throwable) {
                if (Utile.isDebug()) {
                    Utile.LogError(TAG, "OnReceiveBatteryInfo, Exception: " + throwable.toString());
                }
            }
        }
    }

    public static String GetDataPath() {
        return Utile.GetDataPath();
    }

    public static String GetDataAbsolutePath() {
        return Utile.GetDataAbsolutePath();
    }

    public static String GetSDPath() {
        return Utile.GetSDPath();
    }

    public static String GetSDAbsolutePath() {
        return Utile.GetSDAbsolutePath();
    }

    public static String GetDataStatFs() {
        // Describes the /data partition as a pipe-separated key:value string in raw bytes, unlike
        // the MiB values from GetFreeDiskSpace. Success gives
        // "state:|path:/data|absolutePath:/data|availableBytes:N|totalBytes:M", and failure gives
        // "state:|throwable:" followed by the exception text.
        boolean getValue = false;
        String state = "";
        String path = "";
        String absolutePath = "";
        long availableBytes = 0;
        long totalBytes = 0;
        String throwableString = "";

        try {
            File data = Environment.getDataDirectory();
            path = data.getPath();
            absolutePath = data.getAbsolutePath();
            StatFs sf = new StatFs(path);
            // From API 18 byte totals come directly; older devices multiply the block size by the
            // free and total block counts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBytes = sf.getAvailableBytes();
                totalBytes = sf.getTotalBytes();
            } else {
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                long availCount = sf.getAvailableBlocks();
                availableBytes = blockSize * availCount;
                totalBytes = blockSize * blockCount;
            }

            getValue = true;
        } catch (Throwable throwable) {
            getValue = false;
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "GetDataStatFs, Throwable: " + throwable.toString());
            }

            throwableString = throwable.toString();
        }

        String stat = "";

        // state is never assigned here, so the string always starts with an empty "state:" field,
        // keeping the same layout as GetSDStatFs.
        if (getValue) {
            stat = "state:" + state;
            stat += "|" + "path:" + path;
            stat += "|" + "absolutePath:" + absolutePath;
            stat += "|" + "availableBytes:" + availableBytes;
            stat += "|" + "totalBytes:" + totalBytes;
        } else {
            stat = "state:" + state;
            stat += "|" + "throwable:" + throwableString;
        }

        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "GetDataStatFs, stat: " + stat);
        }
        return stat;
    }

    public static String GetSDStatFs() {
        // Same string layout as GetDataStatFs but for primary external storage, with the state
        // field filled in.
        boolean getValue = false;
        String state = "";
        String path = "";
        String absolutePath = "";
        long availableBytes = 0;
        long totalBytes = 0;
        String throwableString = "";

        try {
            // The state string, such as "mounted", is read first so it appears in the result even
            // when no sizes are read.
            state = Environment.getExternalStorageState();
            // Values are reported only when the storage is mounted
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File SDCardDir = Environment.getExternalStorageDirectory();
                path = SDCardDir.getPath();
                absolutePath = SDCardDir.getAbsolutePath();

                StatFs sf = new StatFs(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    availableBytes = sf.getAvailableBytes();
                    totalBytes = sf.getTotalBytes();
                } else {
                    long blockSize = sf.getBlockSize();
                    long blockCount = sf.getBlockCount();
                    long availCount = sf.getAvailableBlocks();
                    availableBytes = blockSize * availCount;
                    totalBytes = blockSize * blockCount;
                }
                getValue = true;
            }
        } catch (Throwable throwable) {
            getValue = false;
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "GetSDStatFs, Throwable: " + throwable.toString());
            }

            throwableString = throwable.toString();
        }

        String stat = "";

        // When storage is not mounted, getValue stays false with no exception, so the result is
        // the state followed by an empty throwable field, e.g. "state:removed|throwable:".
        if (getValue) {
            stat = "state:" + state;
            stat += "|" + "path:" + path;
            stat += "|" + "absolutePath:" + absolutePath;
            stat += "|" + "availableBytes:" + availableBytes;
            stat += "|" + "totalBytes:" + totalBytes;
        } else {
            stat = "state:" + state;
            stat += "|" + "throwable:" + throwableString;
        }
        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "GetSDStatFs, stat: " + stat);
        }
        return stat;
    }

    public static String GetLogcat(boolean isPiad, String TagFilter) {
        return Utile.getLogcat(isPiad, TagFilter);
    }

    public static void CheckInetAddressReachableAsync(Context context, String ipAddressString, int timeoutMs, String gameObjectName, String methodName) {
        // Any empty or null target, game object or method name makes the call return silently, and
        // nothing is sent to Unity.
        if (ipAddressString == null || ipAddressString.isEmpty()) {
            return;
        }
        if (gameObjectName == null || gameObjectName.isEmpty()) {
            return;
        }
        if (methodName == null || methodName.isEmpty()) {
            return;
        }

        // Checking the address and reporting the result are both done by InetAddressChecker; the
        // names are set before check() so they are in place when it reports.
        InetAddressChecker checker = new InetAddressChecker(context, ipAddressString, timeoutMs);
        checker.SetUnityGameObjectName(gameObjectName);
        checker.SetUnityGameObjectMethodName(methodName);
        checker.check();
    }

    public static void RuntimeExecAsync(Context context, final String command, final String successTag, final String failTag) {
        // Runs the command on a named background thread and then sends successTag or failTag to
        // MobaGameUnityActivity through UnityPlayer.currentActivity. Success means only that
        // starting and reading did not throw; the exit status is not read.
        Thread thread = new Thread() {
            @Override public void run() {
                String tag = successTag;

                try {
                    BufferedReader brReader = null;
                    try {
                        // Runtime.exec(String) splits the command on whitespace and starts the
                        // program directly, without a shell, so shell syntax such as pipes or
                        // quotes is not interpreted.
                        Process process = Runtime.getRuntime().exec(command);
                        brReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                        String data;
                        int i = 0;
                        // readLine runs before i < 4 is tested, so after four logged lines a fifth
                        // is still read and discarded before the loop ends.
                        while (((data = brReader.readLine()) != null) && i < 4) {
                            if (Utile.isDebug()) {
                                Utile.LogWarn(TAG, "RuntimeExecAsync, goal data = " + data);
                            }
                            i += 1;
                        }
                        // Destroying the process ends it even if it still has output to write, so
                        // at most about five lines are ever consumed.
                        process.destroy();
                    } catch (Exception e) {
                        // On failure the reader is closed and cleared here so the finally block
                        // does not close it again; if that close throws, the thread returns
                        // without sending any tag.
                        tag = failTag;
                        if (brReader != null) {
                            try {
                                brReader.close();
                            } catch (Throwable closeError) {
                                return;
                            }
                            brReader = null;
                        }

                    } finally {
                        if (brReader != null) {
                            try {
                                brReader.close();
                            } catch (Throwable closeError) {

                            }
                            brReader = null;
                        }
                    }
                } catch (Exception e) {
                    tag = failTag;
                } catch (Throwable throwable) {
                    tag = failTag;
                }
                if (Utile.isDebug()) {
                    Utile.LogWarn(TAG, "RuntimeExecAsync, tag = " + tag);
                }

                // The tag goes to whatever activity UnityPlayer holds as current when the thread
                // finishes, not to the Context passed in.
                Utile.SendTag2Activity(UnityPlayer.currentActivity, tag, MobaGameUnityActivity.class);
            }
        };
        thread.setName("AndroidUtile-RuntimeExecAsync");
        thread.start();
    }

    // Client end reused by ConnectLocalSocket and writeLocalSocket; closeLocalSocket swaps in a
    // fresh, unconnected instance so a later connect starts on a new socket.
    static LocalSocket localSocket = new LocalSocket();
    // Listening socket made by ConnectServerSocket and closed again before that call returns.
    static LocalServerSocket serverSocket;
    // Holds the one connection accepted by the latest ConnectServerSocket call, with its buffer
    // sizes set.
    static LocalSocket receiveSocket = new LocalSocket();
    // Overwritten by every connect call, whether or not the connection succeeds.
    static String SOCKET_ADDRESS = "perfsdkmon";
    // 2 * 1024 = 2048 bytes, applied to both receive and send buffers of the accepted socket.
    static int LOCALSERVER_BUFFER_SIZE = 2 * 1024;

    public static boolean ConnectLocalSocket(String address) {
        try {
            SOCKET_ADDRESS = address;
            // An existing connection is kept even when a different address is passed, so the
            // stored address can differ from the peer actually connected.
            if (localSocket.isConnected()) {
                return true;
            }
            // LocalSocketAddress built from a name alone uses the abstract namespace rather than a
            // filesystem path.
            localSocket.connect(new LocalSocketAddress(SOCKET_ADDRESS));
            return true;
        } catch (IOException e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "localSocket:ConnectLocalSocket,error" + e.toString());
            }
            return false;
        }
    }

    public static boolean writeLocalSocket(String filters) throws IOException {
        try {
            if (localSocket.isConnected()) {
                // The string is encoded with the platform default charset, and nothing marks where
                // one message ends; returns false when not connected or when the write throws.
                localSocket.getOutputStream().write(filters.getBytes());
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "localSocket:writeLocalSocket,error" + e.toString());
            }
            return false;
        }

    }

    public static void closeLocalSocket(String address) {

        try {
            // Only a connected socket is closed and replaced; an unconnected one is left as it is.
            if ((localSocket != null) && localSocket.isConnected()) {
                localSocket.close();
                localSocket = new LocalSocket();
            }
        } catch (IOException e) {
        }
    }

    public static boolean ConnectServerSocket(String address) {
        SOCKET_ADDRESS = address;
        try {
            // Binds a listening socket in the abstract namespace under the given name; if the name
            // is already taken, binding throws and the method returns false.
            serverSocket = new LocalServerSocket(address);
        } catch (IOException e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "localSocket:ConnectServerSocket2,error" + e.toString());
            }
            return false;
        }
        try {
            // accept() blocks until a client connects, so this call does not return until one
            // arrives; the thread making it waits that long.
            receiveSocket = serverSocket.accept();
            receiveSocket.setReceiveBufferSize(LOCALSERVER_BUFFER_SIZE);
            receiveSocket.setSendBufferSize(LOCALSERVER_BUFFER_SIZE);
            return true;

        } catch (IOException e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "localSocket:ConnectServerSocket4,error" + e.toString());
            }
            return false;
        } finally {
            try {
                // The listener is closed in every case, so each call accepts at most one
                // connection; the accepted socket stays open in receiveSocket.
                serverSocket.close();
            } catch (IOException e) {
            }
        }
    }

    public static String getTelModel() {
        try {
            // Returns the device model string, or an empty string if reading it throws.
            return Build.MODEL;
        } catch (Throwable e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "localSocket:getTelModel,error" + e.toString());
            }
        }

        return "";
    }

    public static String getManufacturer() {
        try {
            // Returns the manufacturer string, or an empty string if reading it throws.
            return Build.MANUFACTURER;
        } catch (Throwable e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "localSocket:getManufacturer,error" + e.toString());
            }
        }
        return "";
    }

    public static int getMainThreadID() {
        try {
            // Returns the id of whichever thread calls this, narrowed from long to int; it is the
            // main thread's id only when called from the main thread.
            return (int) Thread.currentThread().getId();
        } catch (Throwable e) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "localSocket:getMainThreadID,error" + e.toString());
            }
        }
        return 0;
    }

    // 获取当前应用信息
    public static void GetPackageTotalSize(Activity activity, String pkgName, final String gameObjectName) {
        // Sends this app's storage size, formatted for display (for example "75.00 MB"), to the
        // game object's OnReceivePkgSize method. Checks run in order: game object, package name,
        // activity, and then that the package is this app's own; any failure returns without
        // sending anything.
        if (gameObjectName == null || gameObjectName.isEmpty()) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "GetPacakgeTotalSize, gameObjectName is null or empty");
            }

            return;
        }

        if (pkgName == null || pkgName.isEmpty()) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "GetPacakgeTotalSize, pkgName is null or empty");
            }

            return;
        }

        if (activity == null) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "GetPacakgeTotalSize, activity is null");
            }

            return;
        }

        // If the activity reports no package name, the own-package check is skipped and the query
        // goes ahead.
        if (activity.getPackageName() != null) {
            if (!activity.getPackageName().equals(pkgName)) {
                if (Utile.isDebug()) {
                    Utile.LogWarn(TAG, "GetPacakgeTotalSize, query other package size is unsupported");
                }
                return;
            }
        }

        // From API 26 sizes come from StorageStatsManager on a background task; older devices call
        // getPackageSizeInfo through reflection and receive the result through a callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getPackageTotalSizeAndroidGtO(activity, pkgName, gameObjectName);
        } else {
            PackageManager packageManager = activity.getPackageManager();
            Class<?>[] types = new Class[] {String.class, IPackageStatsObserver.class};
            try {
                // The method is looked up on the runtime PackageManager class by name and
                // parameter types; if it is absent or the call fails, the catch below sends an
                // empty string.
                Method method = packageManager.getClass().getMethod("getPackageSizeInfo", types);
                method.invoke(packageManager, pkgName, new IPackageStatsObserver.Stub() {
                    public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) throws RemoteException {
                        // A failed size query returns without sending anything, unlike a
                        // reflection failure, which sends an empty string.
                        if (!succeeded) {
                            return;
                        }

                        // The callback takes the current Unity activity for formatting and for the
                        // UI thread; with none, nothing is sent.
                        final Activity activity = UnityPlayer.currentActivity;
                        if (activity == null) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {

                            public void run() {
                                try {
                                    long codesize = pStats.codeSize;
                                    long datasize = pStats.dataSize;
                                    long cachesize = pStats.cacheSize;
                                    // Code, data and cache sizes are added together: 50 MB + 20 MB
                                    // + 5 MB gives 75 MB before formatting.
                                    long totalsize = codesize + datasize + cachesize;
                                    String size = Formatter.formatFileSize(activity, totalsize);
                                    UnityPlayer.UnitySendMessage(gameObjectName, "OnReceivePkgSize", size);
                                } catch (Throwable throwable) {
                                }
                            }
                        });
                    }
                });
            } catch (Throwable x) {
                UnityPlayer.UnitySendMessage(gameObjectName, "OnReceivePkgSize", "");
                if (Utile.isDebug()) {
                    Utile.LogError(TAG, "GetPacakgeTotalSize,error" + x.toString());
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O) private static void getPackageTotalSizeAndroidGtO(final Activity activity, final String pkgName, final String gameObjectName) {
        // AsyncTask.execute runs the work on the shared serial executor, so it waits behind other
        // tasks queued there, and the caller returns at once.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                StorageStatsManager storageStatsManager = (StorageStatsManager) activity.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                // Every storage volume is queried and each successful query sends its own message,
                // so the game object can receive several OnReceivePkgSize calls for one request.
                // Only getAppBytes is reported, without the data and cache the older path
                // includes.
                List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();

                UserHandle myUserHandle = android.os.Process.myUserHandle();
                String uuid;

                Method getUuid;
                for (StorageVolume storageVolume : storageVolumes) {

                    try {

                        // getUuid is resolved by reflection on each pass; a failure is caught per
                        // volume, so the remaining volumes are still tried.
                        getUuid = StorageVolume.class.getDeclaredMethod("getUuid");
                        uuid = (String) getUuid.invoke(storageVolume);

                        // The primary volume has no uuid and maps to the default storage uuid
                        UUID storageUuid;
                        if (uuid == null) {
                            storageUuid = StorageManager.UUID_DEFAULT;
                        } else {
                            storageUuid = UUID.fromString(uuid);
                        }

                        // Querying a volume can throw NameNotFoundException or IOException; both
                        // are caught below for that volume only.
                        StorageStats storageStats = storageStatsManager.queryStatsForPackage(storageUuid, pkgName, myUserHandle);

                        long appBytes = storageStats.getAppBytes();//应用的大小

                        final String sizestr = Formatter.formatFileSize(activity, appBytes);

                        // The message is posted to the UI thread; sizestr is final so the Runnable
                        // can capture the value for this volume.
                        activity.runOnUiThread(new Runnable() {

                            public void run() {
                                try {
                                    UnityPlayer.UnitySendMessage(gameObjectName, "OnReceivePkgSize", sizestr);
                                } catch (Throwable throwable) {
                                }
                            }
                        });
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    public static boolean IsWIFIConnected() {
        // Reads network state kept by NetworkStateReceiver; IsMobileConnected and IsVPNConnected
        // below read the same source.
        return NetworkStateReceiver.isWIFIConnected();
    }

    public static boolean IsMobileConnected() {
        return NetworkStateReceiver.isMobileConnected();
    }

    public static boolean IsVPNConnected() {
        return NetworkStateReceiver.isVPNConnected();
    }

    // Mirrors the listeners added to NetworkStateReceiver so that unregistering can find and
    // remove the exact instance that was added.
    private static List<NetworkStateChangedCallback> mNetworkStateChangedCallbackList = new ArrayList<NetworkStateChangedCallback>();

    public static void RegisterNetworkStateChangedCallback(Context context, String gameObject, String methodName) {
        // Empty or null names make the call do nothing.
        if (gameObject == null || gameObject.isEmpty()) {
            return;
        }

        if (methodName == null || methodName.isEmpty()) {
            return;
        }

        boolean haveRegiester = false;
        NetworkStateChangedCallback callback = null;

        for (int i = 0; i < mNetworkStateChangedCallbackList.size(); ++i) {
            callback = mNetworkStateChangedCallbackList.get(i);
            // Duplicates are detected by exact string equality on both names, so the same game
            // object with a different method name counts as a separate listener.
            if (callback.GetGameObjectName().contentEquals(gameObject) && callback.GetMethodName().contentEquals(methodName)) {
                haveRegiester = true;
                break;
            }
        }

        if (haveRegiester) {
            return;
        }

        callback = new NetworkStateChangedCallback(gameObject, methodName);

        // Added to the local list and then to NetworkStateReceiver, so the two collections stay in
        // step for removal.
        mNetworkStateChangedCallbackList.add(callback);

        NetworkStateReceiver.AddListener(callback);
    }

    public static void UnRegisterNetworkStateChangedCallback(Context context, String gameObject, String methodName) {
        // Empty names, or a pair that was never registered, make the call do nothing.
        if (gameObject == null || gameObject.isEmpty()) {
            return;
        }

        if (methodName == null || methodName.isEmpty()) {
            return;
        }

        NetworkStateChangedCallback callback = null;

        for (int i = 0; i < mNetworkStateChangedCallbackList.size(); ++i) {
            NetworkStateChangedCallback candidate = mNetworkStateChangedCallbackList.get(i);
            // Finds the first entry with the same game object and method; registration keeps out
            // duplicates, so there is at most one.
            if (candidate.GetGameObjectName().contentEquals(gameObject) && candidate.GetMethodName().contentEquals(methodName)) {
                callback = candidate;
                break;
            }
        }

        if (callback == null) {
            return;
        }

        // The same instance is removed from both collections, which keeps them in step.
        mNetworkStateChangedCallbackList.remove(callback);

        NetworkStateReceiver.RemoveListener(callback);
    }

    public static void HttpVerify(Context context, final String longUrl, final String params, final String gameObject, final String methodName) {
        // Posts params as a JSON body from a named background thread and reports to
        // gameObject.methodName: the body on HTTP 200, the server's error text on other codes, or
        // the exception text on failure. The game object and method names are not checked for
        // emptiness.
        if (longUrl == null || longUrl.isEmpty()) {
            return;
        }

        Thread thread = new Thread() {
            @Override public void run() {
                String result = "";
                HttpURLConnection connection = null;

                try {
                    URL url = new URL(longUrl);

                    if (Utile.isDebug()) {
                        Utile.LogDebug(TAG, "HttpVerify, url = " + longUrl);
                    }
                    // 建立连接
                    connection = (HttpURLConnection) url.openConnection();
                    // setDoOutput allows a request body; the method is then fixed to POST
                    // explicitly, and redirects are followed by the connection itself.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // Because Accept-Encoding is set explicitly, the response is decompressed
                    // below by checking Content-Encoding rather than relying on the connection.
                    connection.setRequestProperty("Accept-Encoding", "gzip, deflate"); // 配置客户端可以支持的压缩算法

                    if (params != null && !params.isEmpty()) {
                        if (Utile.isDebug()) {
                            Utile.LogDebug(TAG, "HttpVerify, params length = " + params.length());
                        }
                        //向connection输出
                        connection.setRequestProperty("utf-8", "UTF-8");
                        // Getting the output stream opens the connection and sends the UTF-8 body,
                        // so the later connect() makes no further request; the body must be
                        // written before the response code is read.
                        OutputStream os = connection.getOutputStream();
                        byte[] dataBytes = params.getBytes("utf-8");

                        os.write(dataBytes);
                        os.close();
                    }

                    //连接
                    connection.connect();
                    // Reading the response code finishes the request; only 200 counts as success,
                    // so other 2xx codes go down the error path.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                            if (Utile.isDebug()) {
                                Utile.LogDebug(TAG, "HttpVerify, responseCode = " + responseCode + " HTTP_OK, get gzip");
                            }
                            InputStream is = connection.getInputStream();

                            StringBuilder sb = new StringBuilder();
                            // Lines are joined without separators on this path, so a body "a\nb"
                            // arrives as "ab", while the plain path returns "a\nb\n".
                            BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
                            String inputLine = null;
                            while ((inputLine = br.readLine()) != null) {
                                sb.append(inputLine);
                            }
                            result = sb.toString();
                            if (Utile.isDebug()) {
                                Utile.LogDebug(TAG, "HttpVerify, gzip result = " + result);
                            }
                        } else {
                            if (Utile.isDebug()) {
                                Utile.LogDebug(TAG, "HttpVerify, responseCode = " + responseCode + " HTTP_OK, not gzip");
                            }
                            result = getHttpConnectionResult(connection, null);
                        }
                        UnityPlayer.UnitySendMessage(gameObject, methodName, result);
                    } else {
                        if (Utile.isDebug()) {
                            Utile.LogError(TAG, "HttpVerify, responseCode = " + responseCode);
                        }
                        // For non-200 codes the helper reads the error stream when there is one,
                        // so the server's error text reaches Unity through the same method as a
                        // success.
                        String errorContent = getHttpConnectionResult(connection, null);
                        UnityPlayer.UnitySendMessage(gameObject, methodName, errorContent);
                    }
                } catch (Throwable exception) {
                    if (Utile.isDebug()) {
                        Utile.LogError(TAG, "HttpVerify, Throwable = " + exception.toString());
                    }

                    // The exception text becomes the reply, so Unity gets a message for every
                    // request, success or failure, once the URL passes its check.
                    result = exception.toString();
                    UnityPlayer.UnitySendMessage(gameObject, methodName, result);
                } finally {
                    try {
                        if (connection != null) {
                            // The connection is released whichever branch ran.
                            connection.disconnect();
                            connection = null;
                        }
                    } catch (Throwable throwable) {
                    }
                }
            }
        };
        thread.setName("AndroidUtile-HttpVerify");
        thread.start();
    }

    public static void HttpsVerify(Context context, final String longUrl, final String hostUrl, final String params, final String gameObject, final String methodName) {
        // Same flow as HttpVerify, with both responses read as UTF-8. hostUrl must be non-empty
        // for the call to proceed.
        if (longUrl == null || longUrl.isEmpty()) {
            return;
        }

        if (hostUrl == null || hostUrl.isEmpty()) {
            return;
        }

        Thread thread = new Thread() {
            @Override public void run() {
                String result = "";
                HttpsURLConnection httpsConnection = null;

                try {

                    URL url = new URL(longUrl);
                    if (Utile.isDebug()) {
                        Utile.LogDebug(TAG, "HttpsVerify, url = " + longUrl);
                    }
                    httpsConnection = (HttpsURLConnection) url.openConnection();
                    httpsConnection.setDoOutput(true);
                    httpsConnection.setDoInput(true);
                    httpsConnection.setRequestMethod("POST");
                    httpsConnection.setUseCaches(false);
                    httpsConnection.setInstanceFollowRedirects(true);
                    httpsConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    httpsConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");

                    if (params != null && !params.isEmpty()) {
                        if (Utile.isDebug()) {
                            Utile.LogDebug(TAG, "HttpsVerify, params length = " + params.length());
                        }

                        // Content-Length is computed from the same default-charset bytes that are
                        // written, so the header matches the body.
                        httpsConnection.setRequestProperty("Content-Length", String.valueOf(params.getBytes().length));
                        //向connection输出
                        httpsConnection.setRequestProperty("utf-8", "UTF-8");
                        OutputStream os = httpsConnection.getOutputStream();
                        os.write(params.getBytes());
                    }

                    //连接
                    httpsConnection.connect();
                    int responseCode = httpsConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        if ("gzip".equalsIgnoreCase(httpsConnection.getContentEncoding())) {
                            if (Utile.isDebug()) {
                                Utile.LogDebug(TAG, "HttpsVerify, responseCode = " + responseCode + " HTTP_OK, gzip");
                            }
                            InputStream is = httpsConnection.getInputStream();

                            StringBuilder sb = new StringBuilder();
                            BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
                            String inputLine = null;
                            while ((inputLine = br.readLine()) != null) {
                                sb.append(inputLine);
                            }
                            result = sb.toString();

                            if (Utile.isDebug()) {
                                Utile.LogDebug(TAG, "HttpsVerify, gzip result = " + result);
                            }
                        } else {
                            if (Utile.isDebug()) {
                                Utile.LogDebug(TAG, "HttpsVerify, responseCode = " + responseCode + " HTTP_OK, not gzip");
                            }
                            // Passing "utf-8" makes the helper decode the body as UTF-8 rather
                            // than with the platform default.
                            result = getHttpConnectionResult(httpsConnection, "utf-8");
                        }
                        UnityPlayer.UnitySendMessage(gameObject, methodName, result);
                    } else {
                        if (Utile.isDebug()) {
                            Utile.LogError(TAG, "HttpsVerify, responseCode = " + responseCode);
                        }
                        String errorContent = getHttpConnectionResult(httpsConnection, "utf-8");

                        UnityPlayer.UnitySendMessage(gameObject, methodName, errorContent);
                    }
                } catch (Throwable exception) {
                    if (Utile.isDebug()) {
                        Utile.LogError(TAG, "HttpsVerify, Throwable = " + exception.toString());
                    }

                    result = exception.toString();
                    UnityPlayer.UnitySendMessage(gameObject, methodName, result);
                } finally {
                    try {
                        if (httpsConnection != null) {
                            httpsConnection.disconnect();
                            httpsConnection = null;
                        }
                    } catch (Throwable throwable) {
                    }
                }
            }
        };
        thread.setName("AndroidUtile-HttpsVerify");
        thread.start();
    }

    public static String getHttpConnectionResult(HttpURLConnection connection, String charset) {
        StringBuffer buffer = new StringBuffer();

        // The error stream is preferred because it is non-null after an error response, where
        // getInputStream would throw. Each line gets a trailing newline, a read error keeps
        // whatever was read so far, and a null or empty charset uses the platform default.
        try {
            //读入内容
            InputStream is = connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream();

            BufferedReader in = null;
            if (charset != null && !charset.isEmpty()) {
                in = new BufferedReader(new InputStreamReader(is, charset));
            } else {
                in = new BufferedReader(new InputStreamReader(is));
            }
            String inputLine = null;

            while ((inputLine = in.readLine()) != null) {
                buffer.append(inputLine);
                buffer.append("\n");
            }
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "getHttpConnectionResult, read buffer error: " + throwable.toString());
            }
        }

        // The accumulated text is returned even after a read error, so a partial body can reach
        // Unity as if complete.
        return buffer.toString();
    }

    public static Uri GetFileUri(Activity activity, File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri =
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static float GetDeviceTemperature(Activity activity) {
        // The reported device temperature is the battery temperature from GetBatteryTemp, in °C.
        return GetBatteryTemp(activity);
    }

    public static float GetCpuTempByReadTempFile() {
        // Returns the first CPU-type thermal zone reading in °C, or 0.0 when no zone type matches
        // or any read fails.
        float result = 0.0f;
        boolean success = false;
        try {
            File dir = new File("/sys/class/thermal/");
            // The count of thermal_zoneN entries sets the loop bound, and indices are walked from
            // 0 to count-1. A gap in the numbering hits a missing file, and the
            // FileNotFoundException returns the result so far.
            final int kMaxLoopCount = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().matches("thermal_zone\\d+");
                }
            }).length;

            String text = null;
            for (int i = 0; i < kMaxLoopCount; ++i) {
                InputStreamReader ir_type = new InputStreamReader(new FileInputStream("/sys/class/thermal/thermal_zone" + i + "/type"));
                BufferedReader br_type = new BufferedReader(ir_type);
                String line_type = br_type.readLine();
                br_type.close();
                // When a type file is empty, text keeps the previous zone's type, so the match
                // below compares that older value.
                if (line_type != null) {
                    text = line_type;
                }

                // Zone order decides which sensor wins: the first zone whose type equals any
                // template entry is read, whatever that entry's position in the array.
                for (int j = 0; j < CPUTypeTemplate.length; ++j) {
                    if (text.equals(CPUTypeTemplate[j])) {
                        InputStreamReader ir_temp = new InputStreamReader(new FileInputStream("/sys/class/thermal/thermal_zone" + i + "/temp"));
                        BufferedReader br_temp = new BufferedReader(ir_temp);
                        String line_temp = br_temp.readLine();
                        br_temp.close();
                        long readTemp = 0;
                        if (line_temp != null) {
                            readTemp = Long.parseLong(line_temp);
                            if (readTemp >= 0) {
                                // Readings above 150 are divided by 1000, so 45000 becomes 45.0,
                                // while 42 is taken as 42.0; a negative reading leaves the result
                                // at 0.0.
                                if (readTemp > 150) {
                                    result = readTemp / 1000.0f;
                                } else {
                                    result = readTemp;
                                }
                            }

                            // Once a matching zone's temp file yields a line, the search stops,
                            // even when a negative reading left the result at 0.0.
                            success = true;
                            break;
                        }
                    }
                }
                if (success) {
                    break;
                }
            }
        } catch (FileNotFoundException fnfe) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "GetCpuTempByReadTempFile, FileNotFoundException " + fnfe);
            }
            return result;
        } catch (Exception e) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "GetCpuTempByReadTempFile, Exception " + e);
            }
            return result;
        }
        return result;
    }

    public static String GetAllTask(Activity activity, boolean filterPkg) {
        return "";
    }

    public static float GetBatteryTemp(Activity activity) {
        float temp = 0.0f;

        try {
            if (mBatteryChangedIntentFilter == null) {
                mBatteryChangedIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            }
            Intent batteryStatus = activity.registerReceiver(null, mBatteryChangedIntentFilter);
            // EXTRA_TEMPERATURE is reported in tenths of a degree Celsius, so 315 becomes 31.5; a
            // missing extra gives 0.0.
            temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            temp /= 10.0f;

        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "GetBatteryTemp, Exception: " + throwable.toString());
            }
        }
        return temp;
    }

    public static boolean GetNotificationStatus(Activity activity) {
        // Reports whether this app may post notifications: API 24 and later ask
        // NotificationManager, API 19 to 23 check the app-op by reflection, and older devices
        // always get false.
        boolean result = false;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                NotificationManager manager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                result = manager.areNotificationsEnabled();
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                    ApplicationInfo appInfo = activity.getApplicationInfo();
                    String pkg = activity.getApplicationContext().getPackageName();
                    int uid = appInfo.uid;

                    try {
                        Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                        Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                            Integer.TYPE, Integer.TYPE, String.class);
                        // OP_POST_NOTIFICATION is read by reflection; since it is static, the
                        // argument passed to get is ignored.
                        Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                        int value = (Integer) opPostNotificationValue.get(Integer.class);
                        // checkOpNoThrow returns a mode rather than throwing, and only
                        // MODE_ALLOWED counts as enabled.
                        result = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                    } catch (Exception e) {
                        if (Utile.isDebug()) {
                            Utile.LogWarn(TAG,
                                "CheckNotification, Reflection Exception: " + e.toString());
                        }

                        result = false;
                    }
                }
            }
        } catch (Exception e) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "CheckNotification, Exception: " + e.toString());
            }

            result = false;
        }

        return result;
    }

    public static String DumpDeviceMemoryInfo(Activity activity) {
        StringBuilder builder = new StringBuilder();
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Whatever Utile appends before an error is still returned; a failure before any
            // append gives an empty string.
            Utile.DumpDeviceMemoryInfo(am, builder);
        } catch (Throwable throwable) {
        }

        return builder.toString();
    }

    public static String DumpRuntimeMemoryInfo(Activity activity) {
        StringBuilder builder = new StringBuilder();
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Same pattern as DumpDeviceMemoryInfo, filled by Utile.DumpRuntimeMemoryInfo.
            Utile.DumpRuntimeMemoryInfo(am, builder);
        } catch (Throwable throwable) {
        }

        return builder.toString();
    }

    public static String DumpProcessMemoryInfo(Activity activity) {
        StringBuilder builder = new StringBuilder();
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Same pattern again; Utile.DumpProcessMemoryInfo also receives the activity.
            Utile.DumpProcessMemoryInfo(activity, am, builder);
        } catch (Throwable throwable) {
        }

        return builder.toString();
    }

    // Only a positive result is cached: once true, later calls return at once, while false is
    // checked again on every call.
    private static boolean mHasDisplayCutoutAndroidP = false;

    public static boolean GetDisplayCutoutAndroidP(Activity activity) {
        // A detected cutout is remembered for the life of the process, so a later change in cutout
        // state is not noticed.
        if (mHasDisplayCutoutAndroidP) {
            return true;
        }

        try {
            // Below API 28 the method returns false without checking anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    // Insets are read on the UI thread through post while the caller waits on the
                    // latch. Called from the UI thread itself, the posted Runnable cannot run
                    // until this method returns, so the wait times out after 3 seconds and the
                    // current flag is returned.
                    decorView.post(new Runnable() {
                        @Override public void run() {
                            WindowInsets windowInsets = decorView.getRootWindowInsets();
                            if (windowInsets != null) {
                                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                if (displayCutout != null) {
                                    List<Rect> rects = displayCutout.getBoundingRects();
                                    if (rects != null && !rects.isEmpty()) {
                                        mHasDisplayCutoutAndroidP = true;
                                    }
                                }
                            }

                            // The latch is released whether or not a cutout was found, so a normal
                            // check ends the wait early.
                            countDownLatch.countDown();
                        }
                    });
                    countDownLatch.await(3, TimeUnit.SECONDS);
                }

                // After a timeout the Runnable may still run later and set the flag, so a later
                // call can return true.
                return mHasDisplayCutoutAndroidP;
            }
        } catch (Throwable throwable) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "AndroidUtil,GetDisplayCutoutAndroidP Exception = " + throwable);
            }
        }

        return false;
    }

    // Both names must be set before onConfigurationChanged sends anything.
    public static String mConfigChangedGameObjectName = "";
    public static String mConfigChangedFuncName = "";

    public static void SetConfigurationChangedeReceiver(String gameObjectName, String funcName) {
        // An empty argument leaves the earlier value in place, so each name can be updated
        // independently.
        if (gameObjectName != "" && !gameObjectName.isEmpty()) {
            mConfigChangedGameObjectName = gameObjectName;
        }

        if (funcName != "" && !funcName.isEmpty()) {
            mConfigChangedFuncName = funcName;
        }
    }

    public static void onConfigurationChanged(String config) {
        try {
            // Until both names have been set, the change is dropped without queuing it.
            if (mConfigChangedGameObjectName == "" || mConfigChangedFuncName == "") {
                return;
            }

            // The configuration string is passed on unchanged to the stored game object and
            // method.
            UnityPlayer.UnitySendMessage(mConfigChangedGameObjectName, mConfigChangedFuncName, config);
        } catch (Exception e) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "AndroidUtil,onConfigurationChanged, Exception: " + e);
            }
        }
    }

    public static void AddCalendar(Context context, HashMap<String, String> params) {
        try {
            // The params map is interpreted by CalendarManager; exceptions are only logged, so the
            // caller cannot tell whether the event was added.
            CalendarManager.getInstance().addCalendar(context, params);
        } catch (Exception e) {
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "AndroidUtil, AddCalendar, Exception: " + e);
            }
        }
    }

    public static boolean IsCalendarExist(Context context, HashMap<String, String> params) {
        boolean result = false;
        try {
            // Any exception in the check counts as the event not existing.
            result = CalendarManager.getInstance().checkCalendarEvent(context, params);
        } catch (Exception e) {
            result = false;
            if (Utile.isDebug()) {
                Utile.LogWarn(TAG, "AndroidUtil, IsCalendarExist, Exception: " + e);
            }
        }

        return result;
    }

    public static float GetVideoDuration(String path) {
        float duration = 0.0f;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            // The duration metadata is in milliseconds and is returned as is, so "12345" gives
            // 12345.0 rather than seconds; a missing value makes parseInt throw, and 0.0 is
            // returned.
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mmr.release();
        } catch (Exception ex) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "GetVideoDuration, Exception: " + ex.toString());
            }
        }

        return duration;
    }

    public static String GetMacAddress(Activity activity) {
        return "";
    }

    public static String GetTelephonyDeviceID(Activity activity) {
        return "";
    }

}
