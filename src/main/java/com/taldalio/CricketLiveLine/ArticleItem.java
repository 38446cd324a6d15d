/*
 * Holds one parsed feed article as mutable fields. ArticleFetchTask sets the categories list when
 * an item starts, then adds to that same list, so the item sees every category without another
 * setter call.
 */
package com.taldalio.CricketLiveLine;

import java.util.Date;
import java.util.List;

/**
 * An article of the RSS news feed.
 */
public class ArticleItem {
    private String title, imageUrl, content, description;
    private Date pubDate;
    private List<String> categories;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Date getPubDate() { return pubDate; }
    public void setPubDate(Date pubDate) { this.pubDate = pubDate; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getCategories() { return categories; }
    public void setCategories(List<String> categories) { this.categories = categories; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
