package com.galrerix.uvgo.util.cache;

import android.content.Context;
import android.net.Uri;

import com.galrerix.uvgo.SimpleClasses.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the videos of the feed pages next to the current one into the app's cache folder
 * (cacheDir/video-cache/<md5 of the url>), so the player can play them from the file.
 * <p>
 * Each bound page adds a task with its position. Tasks run only while preloading is not paused and
 * only within PRELOAD_DISTANCE pages of the current position in the scroll direction. A file is
 * written under a temporary name and renamed when complete, so getPlayUrl never hands out a half
 * file. Meant to be used from the main thread.
 */
public class PreloadManager {

    private static final int PRELOAD_DISTANCE = 2;
    private static PreloadManager instance;

    private final File cacheDir;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final LinkedHashMap<String, PreloadTask> tasks = new LinkedHashMap<>();
    private boolean paused = false;
    private int currentPosition = 0;

    private PreloadManager(Context context) {
        cacheDir = getCacheDir(context);
    }

    public static PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager(context.getApplicationContext());
        }
        return instance;
    }

    static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }

    public void addPreloadTask(String url, int position) {
        if (url == null || !url.startsWith("http") || tasks.containsKey(url) || cachedFile(url).exists()) {
            return;
        }
        PreloadTask task = new PreloadTask(url, position);
        tasks.put(url, task);
        if (!paused && position != currentPosition && Math.abs(position - currentPosition) <= PRELOAD_DISTANCE) {
            task.start();
        }
    }

    public void removePreloadTask(String url) {
        PreloadTask task = tasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    public void removeAllPreloadTask() {
        for (PreloadTask task : new ArrayList<>(tasks.values())) {
            task.cancel();
        }
        tasks.clear();
    }

    /**
     * Starts no new downloads until resumePreload. Downloads already running go on.
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        paused = true;
        currentPosition = position;
    }

    /**
     * Starts the tasks of the next PRELOAD_DISTANCE pages after position, or before it when the
     * scroll went backwards.
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        paused = false;
        currentPosition = position;
        for (PreloadTask task : tasks.values()) {
            int distance = isReverseScroll ? position - task.position : task.position - position;
            if (distance > 0 && distance <= PRELOAD_DISTANCE) {
                task.start();
            }
        }
    }

    /**
     * The file:// URI of the cached video when its download is complete, else url itself.
     */
    public String getPlayUrl(String url) {
        if (url == null) {
            return null;
        }
        File file = cachedFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        return url;
    }

    private File cachedFile(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(url.getBytes("UTF-8"));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, hash)));
        } catch (Exception e) {
            return new File(cacheDir, String.valueOf(url.hashCode()));
        }
    }

    private class PreloadTask implements Runnable {

        final String url;
        final int position;
        private boolean started = false;
        private volatile boolean cancelled = false;

        PreloadTask(String url, int position) {
            this.url = url;
            this.position = position;
        }

        void start() {
            if (!started && !cancelled) {
                started = true;
                executor.execute(this);
            }
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            File target = cachedFile(url);
            if (cancelled || target.exists()) {
                return;
            }
            File part = null;
            HttpURLConnection connection = null;
            try {
                cacheDir.mkdirs();
                part = File.createTempFile(target.getName(), ".part", cacheDir);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("Error " + code);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int count;
                    while (!cancelled && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!cancelled && part.renameTo(target)) {
                    L.i("preloaded: " + position + " " + url);
                }
            } catch (IOException e) {
                L.w("preload failed: " + url + " " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (part != null && part.exists()) {
                    part.delete();
                }
            }
        }
    }
}
