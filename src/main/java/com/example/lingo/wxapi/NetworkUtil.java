package com.example.lingo.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * GETs url on a worker thread and hands the body to handler as message what, under "result".
     * The body is read as ISO-8859-1, which LoginFragment turns back into UTF-8. Nothing is sent
     * when the request fails.
     */
    public static void sendWxAPI(Handler handler, String url, int what) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // 10 s limits, so a stalled server cannot hold the thread for ever.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // A non-2xx answer throws here and is handled like any other failure.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                Message msg = handler.obtainMessage(what);
                Bundle data = new Bundle();
                // ISO-8859-1 maps each byte to exactly one char, so the bytes can be rebuilt
                // unchanged.
                data.putString("result", new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
                msg.setData(data);
                // Delivered on the handler's own thread, not this worker.
                handler.sendMessage(msg);
            } catch (IOException e) {
                Log.e(TAG, "sendWxAPI failed: " + e.getMessage());
            } finally {
                if (connection != null) {
                    // Runs on success and on failure.
                    connection.disconnect();
                }
            }
        }).start();
    }
}
