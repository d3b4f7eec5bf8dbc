/*
 * Checks AndroidUtile's unit conversions. Each test seeds one Robolectric-shadowed source (memory
 * info, data-directory StatFs counts, a stream volume or a sticky battery broadcast) and asserts
 * the scaled value read back.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasurementsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test @Config(shadows = ShadowProcessMemory.class) public void memoryIsReportedInMegabytes() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 512L * 1024 * 1024;
        // The L suffix keeps the product long, because 2048 × 1024 × 1024 is 2^31, which is past
        // the int range.
        info.totalMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(512, AndroidUtile.GetFreeMemory(activity));
        assertEquals(2048, AndroidUtile.GetTotalMemory(activity));
        // 2.0 is the shadow's 2048 KB private dirty divided by 1024, not its 3072 KB PSS.
        assertEquals(2.0f, AndroidUtile.GetMemory(activity), 0.001f);
    }

    @Test public void diskSpaceIsReportedInMegabytes() {
        // blocks of 4096 bytes: 256 make one MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256 * 100, 256 * 40, 256 * 30);
        // The expected value is 30, not 40: 7680 available blocks × 4096 bytes is 30 MB, so the
        // free figure follows the available-block count.
        assertEquals(30, AndroidUtile.GetFreeDiskSpace());
        assertEquals(100, AndroidUtile.GetTotalDiskSpace());
    }

    @Test public void soundVolumeIsAShareOfTheStreamMaximum() {
        AndroidUtile.ChangeSoundVolume(activity, 4, 60);
        // 60 means 60 percent, and the 0.07 tolerance allows rounding to a whole volume step; 250
        // and -30 below are expected to clamp.
        assertEquals(0.6f, AndroidUtile.GetSoundVolume(activity, 4), 0.07f);
        AndroidUtile.ChangeSoundVolume(activity, 4, 250);
        assertEquals(1.0f, AndroidUtile.GetSoundVolume(activity, 4), 0.001f);
        AndroidUtile.ChangeSoundVolume(activity, 4, -30);
        assertEquals(0.0f, AndroidUtile.GetSoundVolume(activity, 4), 0.001f);
    }

    @Test public void batteryTemperatureIsInDegrees() {
        // The extra is in tenths of a degree Celsius, so 365 reads as 36.5.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        assertEquals(36.5f, AndroidUtile.GetBatteryTemp(activity), 0.001f);
    }
}
