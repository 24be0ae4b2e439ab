package com.evdelix.onlineclock.fragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one URL off the main thread and hands the body to the callback: onSuccess on 200,
 * onFailure with the status code otherwise, onError on an exception. The owner is the screen that
 * started it; the callback holds what it needs of it.
 */
public class JsonFetchTask implements Runnable {
    public final String url;
    public final PopularFragment.DataCallback callback;

    public JsonFetchTask(Object owner, String url, PopularFragment.DataCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure(String.valueOf(code));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            callback.onSuccess(body.toString("UTF-8"));
        } catch (Exception e) {
            callback.onError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
