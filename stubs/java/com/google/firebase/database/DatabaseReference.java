// Stand-in for the Firebase Realtime Database's DatabaseReference: a listener polls its node about once
// a second and gets the value whenever it changes; a failed read cancels the listener.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Each added listener runs its own read loop on a shared two-thread daemon pool, fetching the node
 * over HTTP and posting changed text to the main thread; the set of live listeners gates every
 * step.
 */
public class DatabaseReference {
    private static final long POLL_INTERVAL_MS = 1000;
    private static final ScheduledExecutorService POLLER = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "DatabaseReference");
        thread.setDaemon(true);
        return thread;
    });

    private final String path;
    private final Set<ValueEventListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ValueEventListener, Boolean>());

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener callback) {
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
                        final DataSnapshot response = new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), DataSnapshot.parse(text));
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (listeners.contains(callback)) callback.onDataChange(response);
                        });
                    }
                    POLLER.schedule(this, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (listeners.remove(callback)) callback.onCancelled(new DatabaseError(e.toString()));
                    });
                }
            }
        });
        return callback;
    }

    /** Stops the listener's polling; no value reaches it once this returns on the main thread. */
    public void removeEventListener(ValueEventListener callback) {
        listeners.remove(callback);
    }

    private String read() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(FirebaseDatabase.getInstance().url + "/" + path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() >= 400) throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
