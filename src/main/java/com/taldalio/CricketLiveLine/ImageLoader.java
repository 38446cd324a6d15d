package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageLoader.with(context).load(url).placeholder(id).error(id).into(view): the image is
 * downloaded off the main thread; the view's tag keeps the url last asked for it.
 */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, ApiRequest.daemons("ImageLoader"));

    private String url;
    private int placeholderId;
    private int errorId;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public ImageLoader error(int resId) {
        errorId = resId;
        return this;
    }

    public void into(final ImageView view) {
        final String url = this.url;
        final int errorId = this.errorId;
        view.setTag(url);
        if (placeholderId != 0) view.setImageResource(placeholderId);
        if (url == null || url.isEmpty()) {
            if (errorId != 0) view.setImageResource(errorId);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) return;
                        if (result != null) view.setImageBitmap(result);
                        else if (errorId != 0) view.setImageResource(errorId);
                    }
                });
            }
        });
    }
}
