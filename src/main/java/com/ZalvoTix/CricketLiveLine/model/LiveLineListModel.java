/*
 * Holds one live match as plain strings, filled one field at a time through setters after the
 * no-argument constructor. There is no validation or defaulting, so any field never set stays null
 * and getters return null for it. Team fields come in pairs: the t1 short and full names go with
 * team 1, and the t2 names go with team 2.
 */
package com.ZalvoTix.CricketLiveLine.model;

/**
 * One live match of the /livematches answer, shown as a page of the home screen pager.
 */
public class LiveLineListModel {
    /**
     * Every field starts null and keeps whatever the caller sets, including null or an empty
     * string.
     */
    private String fKey, comment, date, flag1, flag2, matchNumber, order, seriesName, status;
    private String t1Short, t2Short, t1Full, t2Full, title, venue;

    /**
     * Getter and setter names keep the field's exact case, as getFKey and setFKey.
     */
    public String getFKey() { return fKey; }
    public void setFKey(String fKey) { this.fKey = fKey; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public void setDate(String date) { this.date = date; }
    public String getFlag1() { return flag1; }
    public void setFlag1(String flag1) { this.flag1 = flag1; }
    public String getFlag2() { return flag2; }
    public void setFlag2(String flag2) { this.flag2 = flag2; }
    public void setMatchNumber(String matchNumber) { this.matchNumber = matchNumber; }
    public void setOrder(String order) { this.order = order; }
    public String getSeriesName() { return seriesName; }
    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getT1Short() { return t1Short; }
    public void setT1Short(String t1Short) { this.t1Short = t1Short; }
    public String getT2Short() { return t2Short; }
    public void setT2Short(String t2Short) { this.t2Short = t2Short; }
    public String getT1Full() { return t1Full; }
    public void setT1Full(String t1Full) { this.t1Full = t1Full; }
    public String getT2Full() { return t2Full; }
    public void setT2Full(String t2Full) { this.t2Full = t2Full; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getVenue() { return venue; }
    public void setVenue(String venue) { this.venue = venue; }
}
