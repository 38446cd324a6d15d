package com.taldalio.CricketLiveLine;

/**
 * One key and value row of a match info or scorecard list.
 */
public class MatchInfo {
    private String key, value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
