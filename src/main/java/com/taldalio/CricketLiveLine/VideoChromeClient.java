/*
 * Swaps a WebView page's full-screen custom view in and out of videoLayout. onShowCustomView keeps
 * the view and its callback, adds the view at full size, shows videoLayout and hides
 * nonVideoLayout. onHideCustomView reverses this, tells WebView the view is gone and clears the
 * kept pair. An optional listener hears each switch, and loadingView serves as the progress view
 * while video loads.
 */
package com.taldalio.CricketLiveLine;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.ZalvoTix.CricketLiveLine.VideoEnabledWebView;

/**
 * Shows a page's full-screen video view in videoLayout in place of nonVideoLayout.
 */
public class VideoChromeClient extends WebChromeClient {
    /**
     * Called with true after the video view is shown and with false after it is hidden.
     */
    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoCallback;
    private FullscreenListener fullscreenListener;

    public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, keeps the page's space in the layout while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        if (fullscreenListener != null) fullscreenListener.onFullscreenChanged(true);
    }

    @Override
    public void onHideCustomView() {
        // Returns when no custom view is showing, so a hide without a show, or a second hide, does
        // nothing and never touches a null callback.
        if (videoView == null) return;
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.INVISIBLE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // Tells WebView the custom view is hidden, after it has been removed and before the kept
        // references are cleared.
        videoCallback.onCustomViewHidden();
        videoView = null;
        videoCallback = null;
        if (fullscreenListener != null) fullscreenListener.onFullscreenChanged(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
