/*
 * Holds a match as nine strings fixed at construction. There are no setters, so a model never
 * changes once built. Adapters read it through getters whose underscore names mirror the fields.
 */
package com.ZalvoTix.CricketLiveLine.model;

/**
 * A result or upcoming match, as LiveResultAdapter and MatchListAdapter show it.
 */
public class LiveMatchModel {
    private String name, related_name, team_a_short_name, team_b_short_name, result;
    private String image_a, image_b, start_date, venue;

    /**
     * All nine parameters are Strings, so passing them in the wrong order still compiles and
     * silently mislabels the row; the order here is the one to follow.
     */
    public LiveMatchModel(String name, String related_name, String team_a_short_name, String team_b_short_name,
                          String result, String image_a, String image_b, String start_date, String venue) {
        this.name = name;
        this.related_name = related_name;
        this.team_a_short_name = team_a_short_name;
        this.team_b_short_name = team_b_short_name;
        this.result = result;
        this.image_a = image_a;
        this.image_b = image_b;
        this.start_date = start_date;
        this.venue = venue;
    }

    public String getName() { return name; }
    public String getRelated_name() { return related_name; }
    public String getTeam_a_short_name() { return team_a_short_name; }
    public String getTeam_b_short_name() { return team_b_short_name; }
    public String getResult() { return result; }
    public String getImage_a() { return image_a; }
    public String getImage_b() { return image_b; }
    public String getStart_date() { return start_date; }
    public String getVenue() { return venue; }
}
