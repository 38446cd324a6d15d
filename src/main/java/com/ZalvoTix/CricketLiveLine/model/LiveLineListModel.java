package com.ZalvoTix.CricketLiveLine.model;

/**
 * One live match of the /livematches answer, shown as a page of the home screen pager.
 */
public class LiveLineListModel {
    private String fKey, comment, date, flage1, flage2, matchNumber, order, seriesName, status;
    private String t1sort, t2sort, t1full, t2Full, title, venue;

    public String getFKey() { return fKey; }
    public void setFKey(String fKey) { this.fKey = fKey; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public void setDate(String date) { this.date = date; }
    public String getFlage1() { return flage1; }
    public void setFlage1(String flage1) { this.flage1 = flage1; }
    public String getFlage2() { return flage2; }
    public void setFlage2(String flage2) { this.flage2 = flage2; }
    public void setMatchNumber(String matchNumber) { this.matchNumber = matchNumber; }
    public void setOrder(String order) { this.order = order; }
    public String getSeriesName() { return seriesName; }
    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getT1sort() { return t1sort; }
    public void setT1sort(String t1sort) { this.t1sort = t1sort; }
    public String getT2sort() { return t2sort; }
    public void setT2sort(String t2sort) { this.t2sort = t2sort; }
    public String getT1full() { return t1full; }
    public void setT1full(String t1full) { this.t1full = t1full; }
    public String getT2Full() { return t2Full; }
    public void setT2Full(String t2Full) { this.t2Full = t2Full; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getVenue() { return venue; }
    public void setVenue(String venue) { this.venue = venue; }
}
