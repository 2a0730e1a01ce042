/*
 * Every call shares one cached thread pool, which reuses idle threads and creates new ones when
 * all are busy, and one handler bound to the main looper. The worker writes the UTF-8 JSON body,
 * reads the status, and keeps either the reply body or an error text. It logs that text and hands
 * the outcome to answer, which posts it to the main thread so callbacks may touch views.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Posts a JSON object to an API URL on a background thread and answers on the main thread:
 * ResponceSuccess with the reply body for a 2xx status, ResponceFailes with an error text
 * otherwise. The callback may be null when the reply is not needed.
 */
public class ApiRequest {

    private static final Executor executor = Executors.newCachedThreadPool();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void Call_Api(Context context, final String url, JSONObject params, final Callback callback) {
        // A null params sends the empty object "{}".
        final String body = params == null ? "{}" : params.toString();
        L.e("request::" + url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String result;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(60000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    // The body must be written and closed before getResponseCode, which sends the
                    // request and waits for the reply.
                    out.close();

                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        result = read(connection.getInputStream());
                        success = true;
                    } else {
                        // The error body is never read; a 404, for example, gives just the text
                        // "Error 404".
                        result = "Error " + code;
                    }
                } catch (IOException e) {
                    // Some IOExceptions carry no message; toString then gives at least the
                    // exception's class name.
                    result = e.getMessage() != null ? e.getMessage() : e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                L.e("response::" + url + " " + result);
                answer(callback, success, result);
            }
        });
    }

    private static void answer(final Callback callback, final boolean success, final String result) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // success and result are final parameters, so the main-thread runnable sees
                // exactly the values the worker produced.
                if (success) {
                    callback.ResponceSuccess(result);
                } else {
                    callback.ResponceFailes(result);
                }
            }
        });
    }

    /**
     * Collects the whole stream and decodes it as UTF-8, whatever charset the server declares; the
     * stream is closed only when reading finishes without an error.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
