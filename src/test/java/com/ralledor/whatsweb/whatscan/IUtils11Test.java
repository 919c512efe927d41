/*
 * Checks three helpers of iUtils11 under Robolectric. Package lookup must find the app's own
 * package and reject an unknown name. The saver folder must be created under Download on the
 * emulated external storage. A bare file name must be handed to the media scanner, whose shadow
 * records the paths it was asked to scan.
 */
package com.ralledor.whatsweb.whatscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IUtils11Test {

    @Test
    public void isPackageInstalledOnlyForAKnownPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(iUtils11.isPackageInstalled(context, context.getPackageName()));
        assertFalse(iUtils11.isPackageInstalled(context, "no.such.package"));
    }

    @Test
    public void checkFolderMakesTheSaverFolderUnderDownload() {
        File saver = new File(Environment.getExternalStorageDirectory(), "Download/WhatsSaver");
        // Only the Download parent is made here, so the assertion shows that checkFolder creates
        // the last WhatsSaver level itself.
        saver.getParentFile().mkdirs();
        iUtils11.checkFolder();
        assertTrue(saver.isDirectory());
    }

    @Test
    public void scanFileAsksTheMediaScannerForThatFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        iUtils11.scanFile(activity, "a.jpg");
        // The bare name a.jpg is expected as the full path under Download/WhatsSaver, and as a
        // one-element set, so exactly one scan was requested.
        assertEquals(Collections.singleton(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Download/WhatsSaver/a.jpg"), ShadowMediaScannerConnection.getSavedPaths());
    }
}
