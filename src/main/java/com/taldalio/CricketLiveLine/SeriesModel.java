package com.taldalio.CricketLiveLine;

/**
 * A series of the /fixtures answer, listed on the home screen.
 */
public class SeriesModel {
    private String id, seriesName, timePeriod;

    public void setId(String id) { this.id = id; }
    public String getSeriesName() { return seriesName; }
    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }
    public String getTimePeriod() { return timePeriod; }
    public void setTimePeriod(String timePeriod) { this.timePeriod = timePeriod; }
}
