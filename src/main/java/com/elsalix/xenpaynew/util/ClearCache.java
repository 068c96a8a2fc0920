/*
 * Deletes the app's cache directory recursively, children first and the directory itself last;
 * failures are ignored.
 */
package com.elsalix.xenpaynew.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folder.
 */
public class ClearCache {

    public static void deleteCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // listFiles gives null for a plain file, so the recursion stops there and just deletes it.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
