package com.galrerix.uvgo.util.cache;

import android.content.Context;

import java.io.File;

public class ProxyVideoCacheManager {

    /**
     * Deletes every file of the video cache folder that PreloadManager fills. True when all went.
     */
    public static boolean clearAllCache(Context context) {
        File[] files = PreloadManager.getCacheDir(context).listFiles();
        boolean cleared = true;
        if (files != null) {
            for (File file : files) {
                cleared &= file.delete();
            }
        }
        return cleared;
    }
}
