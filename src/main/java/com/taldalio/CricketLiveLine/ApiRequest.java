/*
 * Builds and sends form-encoded POST requests on a shared pool of four daemon threads. A caller
 * chains create, addParam, addHeader and optionally setPriority, then calls execute. The work
 * thread connects, writes the body and parses the reply as a JSON object. The outcome is posted
 * back to the main thread, where exactly one of the listener's onResponse or onError runs.
 */
package com.taldalio.CricketLiveLine;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ApiRequest {
    /**
     * The pool is static, so all requests in the process share these four threads; extra requests
     * wait in the executor's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, daemons("ApiRequest"));

    private final String url;
    private final StringBuilder body = new StringBuilder();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private RequestPriority priority = RequestPriority.MEDIUM;

    private ApiRequest(String url) {
        this.url = url;
    }

    public static ApiRequest create(String url) {
        return new ApiRequest(url);
    }

    /**
     * Joins pairs with '&' and URL-encodes each side, so addParam("a", "x y") then addParam("b",
     * null) gives the body "a=x+y&b=".
     */
    public ApiRequest addParam(String name, String value) {
        if (body.length() > 0) body.append('&');
        body.append(encode(name)).append('=').append(encode(value == null ? "" : value));
        return this;
    }

    public ApiRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public ApiRequest setPriority(RequestPriority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Returns the same instance; the builder is already complete after the add calls.
     */
    public ApiRequest build() {
        return this;
    }

    public void execute(final ResponseListener listener) {
        EXECUTOR.execute(() -> {
            // Pool threads are reused, so the priority is set again on each run.
            Thread.currentThread().setPriority(priority.threadPriority);
            JSONObject response = null;
            ApiError error = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                // Any status of 400 or above becomes an ApiError without reading the body; any
                // lower status is parsed as JSON.
                int code = conn.getResponseCode();
                if (code >= 400) error = new ApiError(code, conn.getResponseMessage());
                else response = new JSONObject(read(conn.getInputStream()));
            } catch (Exception e) {
                // Connection failures, timeouts after 15 seconds and JSON parse errors all arrive
                // as code 0 with the exception text.
                error = new ApiError(0, e.toString());
            } finally {
                if (conn != null) conn.disconnect();
            }
            final JSONObject result = response;
            final ApiError failure = error;
            // Posting to the main looper lets listeners touch views directly.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) listener.onError(failure);
                else listener.onResponse(result);
            });
        });
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8 only after the last chunk, so
     * multi-byte characters split across 8 KB reads stay intact.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    private static ThreadFactory daemons(final String name) {
        // Daemon threads do not keep the JVM alive when requests are still pending.
        return r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    /**
     * UTF-8 is always supported, so the checked exception is only rewrapped to satisfy the
     * compiler.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
