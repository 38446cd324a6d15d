/*
 * A plain WebView subclass with the standard constructors, so it can be created both in code and
 * from layout XML.
 */
package com.ZalvoTix.CricketLiveLine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of detail_demo_new, whose full-screen video VideoChromeClient shows.
 */
public class VideoEnabledWebView extends WebView {
    public VideoEnabledWebView(Context context) {
        super(context);
    }

    /**
     * LayoutInflater uses this constructor when the view is declared in a layout file.
     */
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
