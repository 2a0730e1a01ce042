/*
 * Each start builds one JSON request on a worker thread. The sharing flags become "1" or "0", the
 * whole video file is read into memory and encoded, and the user id comes from the preferences.
 * ApiRequest then posts the request, and its callback, delivered on the main thread, decides the
 * outcome from the reply's code. Every path after the start, including a failure while building
 * the request, ends in finish. finish raises Method.isUpload again, broadcasts the result and
 * stops the service for that start id.
 */
package com.galrerix.uvgo.Services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Base64;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SimpleClasses.Variables;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Posts a video to uploadVideo (action com.myupload.action.START, extras of Method.upload): the
 * file of "uri" goes base64 in "video". Method.isUpload is false while it runs. The end is
 * broadcast as com.myupload.action.COMPLETE (code "200") or com.myupload.action.FAILED.
 */
public class UploadService extends Service {

    private static final String ACTION_START = "com.myupload.action.START";
    private static final String ACTION_COMPLETE = "com.myupload.action.COMPLETE";
    private static final String ACTION_FAILED = "com.myupload.action.FAILED";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_START.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The flag is lowered on the main thread before the worker starts, so it is already false
        // when this call returns; only finish raises it again.
        Method.isUpload = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject parameters = new JSONObject();
                try {
                    File file = new File(Uri.parse(intent.getStringExtra("uri")).getPath());
                    parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
                    parameters.put("description", intent.getStringExtra("desc"));
                    parameters.put("sound_id", intent.getStringExtra("sound_id"));
                    parameters.put("isPrivate", flag(intent, "isPrivate"));
                    parameters.put("isLike", flag(intent, "isLike"));
                    parameters.put("isComment", flag(intent, "isComment"));
                    parameters.put("isDownload", flag(intent, "isDownload"));
                    parameters.put("isShare", flag(intent, "isShare"));
                    // NO_WRAP keeps the base64 text on one line; the file is held whole in memory,
                    // once as bytes and again as text.
                    parameters.put("video", Base64.encodeToString(readFile(file), Base64.NO_WRAP));
                    parameters.put("file_name", file.getName());
                } catch (IOException | JSONException e) {
                    L.e("upload failed: " + e.getMessage());
                    // A file or JSON error never reaches the server; it ends the upload as failed.
                    finish(false, startId);
                    return;
                }
                ApiRequest.Call_Api(UploadService.this, Variables.uploadVideo, parameters, new Callback() {
                    @Override
                    public void ResponceSuccess(String responce) {
                        boolean uploaded = false;
                        try {
                            // Only a body whose code is the text "200" counts as uploaded; a body
                            // that is not JSON, or any other code, is a failure.
                            uploaded = new JSONObject(responce).optString("code").equals("200");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finish(uploaded, startId);
                    }

                    @Override
                    public void ResponceFailes(String responce) {
                        L.e("upload failed: " + responce);
                        finish(false, startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * This is the single exit for every outcome. The broadcast carries only the action and no
     * extras, so receivers learn success or failure and nothing more.
     */
    private void finish(boolean uploaded, int startId) {
        Method.isUpload = true;
        sendBroadcast(new Intent(uploaded ? ACTION_COMPLETE : ACTION_FAILED));
        stopSelf(startId);
    }

    private static String flag(Intent intent, String name) {
        // A missing extra counts as false, so an absent isShare sends "0".
        return intent.getBooleanExtra(name, false) ? "1" : "0";
    }

    /**
     * Reads the whole file in 16 KB steps; the stream is closed even if a read fails, and the
     * exception goes to the caller.
     */
    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[16 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
