/*
 * Static helpers for package checks and one fixed save folder on external storage.
 * isPackageInstalled asks the package manager about an app. checkFolder creates the folder if it
 * is absent. scanFile asks the media scanner to index one file in that folder; the scan is
 * asynchronous, and only its completion callback logs the path.
 */
package com.ralledor.whatsweb.whatscan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class iUtils11 {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when no such package exists, so reaching
            // the next line means it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignore) {
            return false;
        }
    }

    public static void scanFile(Activity activity,String name) {

        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WhatsSaver/";
        // The name is appended as is, so it must be a bare file name without a leading slash.
        String[] allPath = {savePath + name};
        MediaScannerConnection.MediaScannerConnectionClient reciver = new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {

            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.d("path: ",path);
            }
        };
        // Returns at once; onScanCompleted runs later, once the scan finishes.
        MediaScannerConnection.scanFile(activity, allPath, new String[]{"*/*"}, reciver);

    }

    public static void checkFolder() {
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WhatsSaver/";
        File dir = new File(savePath);
        boolean isDirectoryCreated = dir.exists();
        if (!isDirectoryCreated) {
            // mkdir creates only the last path element; if the Download parent is missing it
            // returns false and nothing is logged.
            isDirectoryCreated = dir.mkdir();
        }
        // This logs both when the folder already existed and when mkdir has just created it.
        if (isDirectoryCreated) {
            Log.d("Folder", "Already Created");
        }

    }
}
