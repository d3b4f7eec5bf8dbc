/*
 * Robolectric tests for AndroidUtile's device queries and intent helpers. Each test first sets up
 * shadow state: display qualifiers, Build fields, package records, sticky battery intents, StatFs
 * blocks, storage stats or a local HTTP server. It then checks the exact value returned, or the
 * exact text sent to Unity and read back through UnityMessages. The activity used as a context
 * comes from a field initializer, so each test method gets its own.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.net.LocalSocket;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * JUnit makes a new instance for every test method, so this activity is built and set up again
     * each time and no test sees another's state.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The xhdpi qualifier fixes the density at 2.0, so 360dp by 640dp gives 720 by 1280 pixels,
     * and px2dip turns 100 px into 100 / 2 = 50 dp.
     */
    @Test @Config(qualifiers = "w360dp-h640dp-xhdpi") public void screenIsMeasuredFromTheDisplay() {
        assertEquals(720, AndroidUtile.GetScreenWidth(activity));
        assertEquals(1280, AndroidUtile.GetScreenHeight(activity));
        assertEquals(2.0f, AndroidUtile.GetScreenDensity(activity), 0.001f);
        assertEquals(24, AndroidUtile.GetStatusBarHeight(activity));
        assertEquals(50, AndroidUtile.px2dip(activity, 100));
    }

    /**
     * The fr-rCA qualifier sets the default locale to language "fr" and country "CA" before the
     * test body runs.
     */
    @Test @Config(qualifiers = "fr-rCA") public void deviceInfoComesFromLocaleBuildAndPackages() throws Exception {
        assertEquals("fr", AndroidUtile.getCurrentLanguage());
        assertEquals("CA", AndroidUtile.getCountry());
        // ShadowBuild overrides the Build fields, so the release, build id, model and manufacturer
        // read back are exactly the ones set here.
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setId("AP3A.241105.008");
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setManufacturer("Google");
        assertEquals("15", AndroidUtile.getAndroidVersion());
        assertEquals("AP3A.241105.008", AndroidUtile.getAndroidBuildVersion());
        assertEquals(35, AndroidUtile.getAndroidVersionCode());
        assertEquals("Pixel 9", AndroidUtile.getTelModel());
        assertEquals("Google", AndroidUtile.getManufacturer());

        // Edits the package record that Robolectric holds for this app, so the version name and
        // code read back are known values.
        PackageInfo own = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        own.versionName = "2.3.1";
        own.versionCode = 231;
        assertEquals("2.3.1", AndroidUtile.GetAPKVersionName(activity));
        assertEquals(231, AndroidUtile.GetAPKVersionCode(activity));

        // The services package is not installed at first, so 0 is expected. Installing a record
        // with that package name then makes its versionCode come back.
        assertEquals(0, AndroidUtile.GetGooglePlayServicesVersionCode(activity));
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        services.versionCode = 243731000;
        shadowOf(activity.getPackageManager()).installPackage(services);
        assertEquals(243731000, AndroidUtile.GetGooglePlayServicesVersionCode(activity));
    }

    @Test public void emailAndBrowserAreStartedAsIntents() {
        AndroidUtile.sendEmail("help@example.com", "my report", activity);
        // Robolectric records each started intent instead of launching it, and
        // getNextStartedActivity pops them in order. The email intent must therefore be read
        // before OpenBrowser adds another.
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:help@example.com", email.getDataString());
        assertEquals("my report", email.getStringExtra(Intent.EXTRA_TEXT));

        AndroidUtile.OpenBrowser(activity, "https://example.com/news", "com.android.chrome", "com.google.android.apps.chrome.Main");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        // The given activity class must end up in the intent's component, not only as a package
        // hint.
        assertEquals("com.google.android.apps.chrome.Main", view.getComponent().getClassName());
    }

    @Test public void textIsCopiedToTheClipboard() {
        AndroidUtile.CopyTextToClipboard(activity, "room 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Sends a sticky ACTION_BATTERY_CHANGED intent that replaces the previous sticky one, so each
     * battery query sees only the latest status and level.
     */
    private void battery(int status, int level) {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    @Test public void batteryLevelAndChargingStateComeFromTheBatteryIntent() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 64);
        assertEquals(64, AndroidUtile.GetBatteryLevel(activity));
        // Both CHARGING and FULL count as charging, while DISCHARGING at 99 does not.
        assertTrue(AndroidUtile.GetBatteryChargingState(activity));
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        assertTrue(AndroidUtile.GetBatteryChargingState(activity));
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 99);
        assertFalse(AndroidUtile.GetBatteryChargingState(activity));
    }

    @Test public void statFsStringsFollowTheStorageState() {
        // Registers 100 total blocks, 40 free and 30 available. With the shadow's 4096-byte
        // blocks, the expected string reports 30 * 4096 = 122880 available bytes and 100 * 4096 =
        // 409600 total bytes, so free blocks play no part.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        String data = Environment.getDataDirectory().getPath();
        // For the data directory the state field is empty, while the SD string starts with the
        // external storage state.
        assertEquals("state:|path:" + data + "|absolutePath:" + Environment.getDataDirectory().getAbsolutePath()
            + "|availableBytes:" + 30 * 4096 + "|totalBytes:" + 100 * 4096, AndroidUtile.GetDataStatFs());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String sd = Environment.getExternalStorageDirectory().getPath();
        ShadowStatFs.registerStats(sd, 50, 20, 10);
        assertEquals("state:mounted|path:" + sd + "|absolutePath:" + Environment.getExternalStorageDirectory().getAbsolutePath()
            + "|availableBytes:" + 10 * 4096 + "|totalBytes:" + 50 * 4096, AndroidUtile.GetSDStatFs());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the card removed, no path or sizes appear, only the state and an empty throwable
        // field.
        assertEquals("state:removed|throwable:", AndroidUtile.GetSDStatFs());
    }

    @Test public void ownPackageSizeReachesUnity() throws Exception {
        // Sets up a primary internal volume and storage stats keyed by UUID_DEFAULT for this app
        // only, so a size can be found only for its own package.
        StorageManager storage = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getDataDirectory(),
            "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setFsUuid(null).build());
        StorageStats stats = new StorageStats();
        stats.codeBytes = 42L * 1000 * 1000;
        shadowOf((StorageStatsManager) activity.getSystemService(Context.STORAGE_STATS_SERVICE))
            .addStorageStats(StorageManager.UUID_DEFAULT, activity.getPackageName(), Process.myUserHandle(), stats);

        // A foreign package and an empty game object name must both send nothing, which the empty
        // message list confirms before the real call.
        AndroidUtile.GetPackageTotalSize(activity, "com.other.game", "Pkg");
        AndroidUtile.GetPackageTotalSize(activity, activity.getPackageName(), "");
        assertTrue(UnityMessages.all().isEmpty());
        AndroidUtile.GetPackageTotalSize(activity, activity.getPackageName(), "Pkg");
        // The 42,000,000 code bytes are expected back as text formatted by
        // Formatter.formatFileSize for this context, addressed to Pkg.OnReceivePkgSize, and
        // nothing else is sent.
        assertEquals(Formatter.formatFileSize(activity, stats.codeBytes), UnityMessages.await("Pkg.OnReceivePkgSize"));
        assertEquals(1, UnityMessages.all().size());
    }

    /** Answers /echo with what was posted, /gzip with a gzip body, anything else with 404. */
    private static HttpServer startServer() throws IOException {
        // Port 0 lets the system choose a free port, which the test later reads back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream posted = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                // Reads the whole request body so the reply can echo it as "posted " followed by
                // the body.
                for (int b; (b = in.read()) != -1; ) {
                    posted.write(b);
                }
                byte[] body = ("posted " + posted).getBytes("UTF-8");
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/gzip")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    // Compresses the reply and marks it with Content-Encoding gzip, so the client
                    // must decompress it before Unity gets the text.
                    GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                    gzip.write(body);
                    gzip.close();
                    body = zipped.toByteArray();
                    exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                }
                // The 404 reply still carries the echoed body with a fixed length, so the
                // missing-path call can check that the body reached Unity.
                exchange.sendResponseHeaders(path.equals("/echo") || path.equals("/gzip") ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    @Test public void httpVerifyAnswersReachUnity() throws Exception {
        HttpServer server = startServer();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The plain and 404 replies reach Unity with a trailing "\n", and the decompressed
            // gzip reply arrives without one. The assertions pin these exact strings.
            AndroidUtile.HttpVerify(activity, base + "/echo", "{\"token\":\"a1\"}", "Http", "OnPlain");
            assertEquals("posted {\"token\":\"a1\"}\n", UnityMessages.await("Http.OnPlain"));
            AndroidUtile.HttpVerify(activity, base + "/gzip", "{\"token\":\"b2\"}", "Http", "OnGzip");
            assertEquals("posted {\"token\":\"b2\"}", UnityMessages.await("Http.OnGzip"));
            AndroidUtile.HttpVerify(activity, base + "/missing", "{}", "Http", "OnMissing");
            assertEquals("posted {}\n", UnityMessages.await("Http.OnMissing"));

            // nothing listens on port 1
            AndroidUtile.HttpsVerify(activity, "https://127.0.0.1:1/verify", "127.0.0.1", "{}", "Https", "OnVerify");
            // The failure reaches Unity as the exception's text, which starts with its class name.
            assertTrue(UnityMessages.await("Https.OnVerify").startsWith("java.net.ConnectException"));
        } finally {
            // stop(0) shuts the server down at once, and runs even when an assertion has failed.
            server.stop(0);
        }
    }

    @Test public void closedLocalSocketIsNotReused() {
        // A one-element array lets the anonymous subclass record the close call where the test can
        // read it.
        final boolean[] closed = {false};
        // Replaces the static localSocket with one whose close() only records that it was called.
        AndroidUtile.localSocket = new LocalSocket() {
            @Override public boolean isConnected() {
                return true; // as LocalSocket's own flag, which close() leaves set
            }
            @Override public void close() {
                closed[0] = true;
            }
        };
        // closeLocalSocket must call close() even though isConnected() still answers true.
        AndroidUtile.closeLocalSocket("perfsdkmon");
        assertTrue(closed[0]);
        // nothing listens here, so a fresh connect fails
        assertFalse(AndroidUtile.ConnectLocalSocket("perfsdkmon"));
    }

    @Test public void notificationStatusFollowsTheSetting() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turns the shadow's notification setting on and then off, so the result is shown to
        // follow the setting rather than a constant.
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(AndroidUtile.GetNotificationStatus(activity));
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(AndroidUtile.GetNotificationStatus(activity));
    }

    @Test public void videoDurationComesFromItsMetadata() {
        // The shadow returns "15320" as the duration metadata for that path, and it is expected
        // back as the float 15320.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/intro.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "15320");
        assertEquals(15320f, AndroidUtile.GetVideoDuration("/sdcard/intro.mp4"), 0.001f);
    }

    @Test public void filterAppKeepsUserAndUpdatedSystemApps() {
        // A fresh ApplicationInfo has no flags, so it counts as a user app and is kept. A system
        // app is kept only when FLAG_UPDATED_SYSTEM_APP is also set.
        ApplicationInfo info = new ApplicationInfo();
        assertTrue(AndroidUtile.filterApp(info));
        info.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        assertTrue(AndroidUtile.filterApp(info));
        info.flags = ApplicationInfo.FLAG_SYSTEM;
        assertFalse(AndroidUtile.filterApp(info));
    }

    @Test public void cpuCoresAndFrequencyHaveTheirFloors() {
        // The machine's real values vary, so only lower bounds are checked: at least one core and
        // a frequency of at least 1000000.
        assertTrue(AndroidUtile.getNumberOfCPUCores() >= 1);
        assertTrue(AndroidUtile.GetMaxCpusFreq() >= 1000000);
    }
}
