/*
 * Downloads one RSS feed on a background thread and pulls out the title, date, categories,
 * description, content and first image of each item. doInBackground opens the connection and hands
 * a pull parser to parse. onPostExecute then reports the list or a failure through the callback.
 */
package com.taldalio.CricketLiveLine;

import android.os.AsyncTask;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fetches and parses an RSS 2.0 feed off the main thread. The callback, set just after execute,
 * is read only when the result is delivered on the main thread.
 */
public class ArticleFetchTask extends AsyncTask<String, Void, ArrayList<ArticleItem>> {
    public interface ArticleCallback {
        void onArticlesLoaded(ArrayList<ArticleItem> items);
        void onError();
    }

    private ArticleCallback callback;

    public void setCallback(ArticleCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<ArticleItem> doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL passed to execute is fetched.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns prefixed names such as
            // "content:encoded", which the switch below matches literally.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take the charset from the XML declaration.
            parser.setInput(connection.getInputStream(), null);
            return parse(parser);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private ArrayList<ArticleItem> parse(XmlPullParser parser) throws Exception {
        // Locale.US is needed so English day and month names parse on devices set to other
        // languages.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        ArrayList<ArticleItem> items = new ArrayList<>();
        ArticleItem item = null;
        List<String> categories = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // Each item gets a fresh categories list, shared by reference with the item so
                // that later category tags add straight into it.
                if (name.equals("item")) {
                    item = new ArticleItem();
                    categories = new ArrayList<>();
                    item.setCategories(categories);
                } else if (item != null) {
                    switch (name) {
                        case "title": item.setTitle(parser.nextText().trim()); break;
                        // One unparsable pubDate throws out of parse, so the whole feed fails, not
                        // just that item.
                        case "pubDate": item.setPubDate(dateFormat.parse(parser.nextText().trim())); break;
                        case "category": categories.add(parser.nextText().trim()); break;
                        case "description": item.setDescription(parser.nextText().trim()); break;
                        case "content:encoded": item.setContent(parser.nextText().trim()); break;
                        case "enclosure":
                        case "media:content":
                        case "media:thumbnail":
                            // The first image tag of an item wins; later enclosure or media tags
                            // are ignored.
                            if (item.getImageUrl() == null) item.setImageUrl(parser.getAttributeValue(null, "url"));
                            break;
                    }
                }
            } else if (event == XmlPullParser.END_TAG && name.equals("item")) {
                items.add(item);
                item = null;
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<ArticleItem> items) {
        // With no callback set, the result is dropped.
        if (callback == null) return;
        if (items == null) callback.onError();
        else callback.onArticlesLoaded(items);
    }
}
