/*
 * Returns one fixed Debug.MemoryInfo for any process-memory request, for tests that list this
 * shadow in @Config.
 */
package com.privotix.unityplugin;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** The host's own process memory, which Robolectric's ActivityManager does not report: 2 MB private dirty, 3 MB PSS. */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

    /**
     * Ignores pids and always answers with a one-element array; Debug.MemoryInfo fields count
     * kilobytes.
     */
    @Implementation protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        info.dalvikPrivateDirty = 2048;
        info.dalvikPss = 3072;
        return new Debug.MemoryInfo[]{info};
    }
}
