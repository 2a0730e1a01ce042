/*
 * Each start request runs on its own thread. That thread checks the action, creates the target's
 * folders, and opens a GET request (the connection's default method). It then streams the body
 * into the file in 16 KB chunks. On any I/O error or non-2xx status it deletes the file. Whatever
 * the outcome, the worker disconnects, sets Method.isDownload back to true and stops the service
 * for its own start id.
 */
package com.galrerix.uvgo.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Method;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the video at "downloadUrl" to the path "file_name" (action com.mydownload.action.START),
 * then allows the next download again (Method.isDownload = true). A failed download leaves no file.
 */
public class DownloadService extends Service {

    private static final String ACTION_START = "com.mydownload.action.START";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A null intent or any other action ends this start at once, and no worker thread is
        // created.
        if (intent == null || !ACTION_START.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String downloadUrl = intent.getStringExtra("downloadUrl");
        // The file_name extra must be present, since the File is built here on the main thread
        // before the worker starts.
        final File file = new File(intent.getStringExtra("file_name"));
        // onStartCommand runs on the main thread, so the network and disk work moves to a new
        // thread and this call returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(60000);
                    int code = connection.getResponseCode();
                    // Only a 2xx reply is written; a 404, for example, becomes an IOException, so
                    // the catch below removes any file.
                    if (code < 200 || code >= 300) {
                        throw new IOException("Error " + code);
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[16 * 1024];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    L.i("downloaded: " + file.getAbsolutePath());
                } catch (IOException e) {
                    L.e("download failed: " + downloadUrl + " " + e.getMessage());
                    // This also removes a partly written file when the stream fails partway
                    // through.
                    file.delete();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // This runs on success and failure alike; stopSelf(startId) ends the service
                    // only if no newer start has arrived since.
                    Method.isDownload = true;
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }
}
