package com.landerex.util;

import android.os.Environment;

import java.io.File;

/**
 * Cleanup run on exit, after the backup and the widget updates.
 */
public class AppCleanup {

    // No Context reaches here, so the cache folder is named as BackupManager.databaseFile names
    // the database folder.
    private static final File cacheDirectory = new File(Environment.getDataDirectory()+"/data/com.landerex.cuadraturnos/cache");

    /**
     * Drops the held interstitial and its timer, and the held app-open ad.
     */
    public static void releaseResources() {
        InterstitialAdHelper.releaseAd();
        InterstitialAdHelper.clearAppOpenAd();
    }

    /**
     * Deletes what the app's cache folder holds; the folder itself stays.
     */
    public static void clearCache() {
        deleteContents(cacheDirectory);
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a missing or unreadable folder, and nothing is deleted then.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Contents go first because File.delete fails on a non-empty folder. Its result is
            // ignored.
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
