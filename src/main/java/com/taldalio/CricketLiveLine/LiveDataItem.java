/*
 * Holds one stored live-data row; only its id can be read back.
 */
package com.taldalio.CricketLiveLine;

/**
 * A row of the Live_data table.
 */
public class LiveDataItem {
    private int id;
    private String currentDate, showData;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setCurrentDate(String currentDate) { this.currentDate = currentDate; }
    public void setShowData(String showData) { this.showData = showData; }
}
