/*
 * Shows a single feed item. The "title" extra becomes the header, and the "content" extra is
 * rendered as HTML in a WebView, after CSS that scales images and iframes. The two client classes
 * drive the progress bar and keep link navigation inside the WebView. Back steps through the
 * WebView history before it closes the activity. A Facebook banner is added only when removeAdKey
 * equals "0", and it is destroyed in onDestroy.
 */
package com.ZalvoTix.CricketLiveLine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.taldalio.CricketLiveLine.AppPreferences;
import android.support.v7.app.AppCompatActivity;

public class FeedActivity extends AppCompatActivity {

    private String title;
    private String content;
    private WebView webView;
    private ImageView backButton;
    private ProgressBar progressBar;
    private TextView headerText;
    private String description;
    private AdView adView;
    private AppPreferences prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed);

        prefs = new AppPreferences(this);

        webView = (WebView) findViewById(R.id.feed_web);
        backButton = (ImageView) findViewById(R.id.img_back);
        headerText = (TextView) findViewById(R.id.tv_header);
        progressBar = (ProgressBar) findViewById(R.id.prgBar_BookingTab);

        final Intent intent = getIntent();
        // getExtras() must be non-null, or reading the extras throws.
        title = intent.getExtras().getString("title");
        content = intent.getExtras().getString("content");
        description = intent.getExtras().getString("discription");

        headerText.setText(title);

        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is enabled so any scripts embedded in the content can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new FeedWebViewClient());
        webView.setWebChromeClient(new FeedChromeClient());

        // The style rules cap every image at the view's width with auto height, which keeps the
        // aspect ratio. A null MIME type makes the WebView treat the data as text/html.
        webView.loadDataWithBaseURL(null, "<style>img{display: inline; height: auto; max-width: 100%;} </style>\n" +
                "<style>iframe{ height: auto; width: auto;}</style>\n" + content, null, "utf-8", null);

        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // As in the other screens, only the exact stored value "0" shows the banner. Otherwise
        // adView stays null and onDestroy skips it.
        if (prefs.getString(prefs.removeAdKey,"").equals("0")) {
            //add facebook banner ads
            adView = new AdView(FeedActivity.this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            adContainer.addView(adView);
            // Request an ad
            adView.loadAd();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy() so it releases its resources while the
        // activity still exists.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the user follows a link in the content, back returns to the previous page. This
        // happens only while the WebView has focus; otherwise the activity closes.
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Passes the WebView's load progress, from 0 to 100, to the progress bar.
     */
    class FeedChromeClient extends WebChromeClient {

        private FeedChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            progressBar.setProgress(progress);

        }
    }


    class FeedWebViewClient extends WebViewClient {

        private FeedWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page resets the bar to zero and shows it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden once the page finishes. It is shown again by the next
            // onPageStarted or link click.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }
    }
}
