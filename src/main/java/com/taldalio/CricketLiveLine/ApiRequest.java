package com.taldalio.CricketLiveLine;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ApiRequest {
    private static final ScheduledExecutorService POLLER = Executors.newScheduledThreadPool(2, ApiRequest2.daemons("ApiRequest"));

    private final String path;
    private final Set<ApiCallback> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ApiCallback, Boolean>());

    ApiRequest(String path) {
        this.path = path;
    }

    public ApiRequest child(String name) {
        return new ApiRequest(path.isEmpty() ? name : path + "/" + name);
    }

    public void addListener(final ApiCallback callback) {
        listeners.add(callback);
        POLLER.execute(new Runnable() {
            private String last;

            @Override
            public void run() {
                if (!listeners.contains(callback)) return;
                try {
                    String text = read();
                    if (!text.equals(last)) {
                        last = text;
                        final ApiResponse response = new ApiResponse(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), ApiResponse.parse(text));
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (listeners.contains(callback)) callback.onDataChange(response);
                        });
                    }
                    POLLER.schedule(this, AdManager.pollInterval, TimeUnit.MILLISECONDS);
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (listeners.remove(callback)) callback.onCancelled(new ApiError(e.toString()));
                    });
                }
            }
        });
    }

    /** Stops the listener's polling; no value reaches it once this returns on the main thread. */
    public void removeListener(ApiCallback callback) {
        listeners.remove(callback);
    }

    private String read() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(AdManager.databaseUrl + "/" + path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() >= 400) throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
            return ApiRequest2.read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
