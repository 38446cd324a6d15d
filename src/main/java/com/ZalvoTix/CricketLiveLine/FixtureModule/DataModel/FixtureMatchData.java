/*
 * Holds one row of a fixture list, which is one of three kinds: a match built from fixture JSON, a
 * month header built from one string, or a loading placeholder built with no arguments. isDate and
 * isLoad tell the kinds apart, and only match rows fill the string fields other than date_time.
 * The class is Parcelable, so writeToParcel and the Parcel constructor must share one field order
 * for values to round-trip. getType reduces the three format flags to a single label.
 */
package com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class FixtureMatchData implements Parcelable {
    /**
     * The framework reads this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<FixtureMatchData> CREATOR = new FixtureMatchCreator();
    /**
     * Values are kept as the strings the feed sends. Flag fields such as t20, test, odi and status
     * are compared against "1".
     */
    private String match_number, t20, result, status, test, odi, match_date,
            international, league, venue, women, domestic, id, men, date_time, team1, team2,team1_flag,team2_flag,f_key,t1_short_name,t2_short_name;
    /**
     * Set only by the one-string constructor; marks a month header row.
     */
    private boolean isDate = false;
    /**
     * Set only by the no-argument constructor; marks the loading placeholder row.
     */
    private boolean isLoad = false;
    /**
     * Builds a match row, with isDate and isLoad left false. Every parameter is a String, so
     * arguments passed in the wrong order still compile; the call site must follow this order
     * exactly.
     */
    public FixtureMatchData(String match_number, String t20,
                            String result,
                            String status,
                            String test,
                            String odi,
                            String match_date,
                            String international,
                            String league,
                            String venue,
                            String women,
                            String domestic,
                            String id, String men, String date_time, String team1, String team2,String team1_flag,String team2_flag,
                            String f_key,String t1_short_name,String t2_short_name){

        this.match_number = match_number;
        this.t20 = t20;
        this.result = result;
        this.status = status;
        this.test = test;
        this.odi = odi;
        this.match_date = match_date;
        this.international = international;
        this.league = league;
        this.venue = venue;
        this.women = women;
        this.domestic = domestic;
        this.id = id;
        this.men = men;
        this.date_time = date_time;
        this.team1 = team1;
        this.team2 = team2;
        this.team1_flag = team1_flag;
        this.team2_flag = team2_flag;
        this.f_key = f_key;
        this.t1_short_name = t1_short_name;
        this.t2_short_name = t2_short_name;
    }

/**
 * Reads must follow writeToParcel's order exactly, and that order differs from the field
 * declaration. The two flags come right after odi, and match_date follows the short names.
 */
protected FixtureMatchData(Parcel in) {
    match_number = in.readString();
    t20 = in.readString();
    result = in.readString();
    status = in.readString();
    test = in.readString();
    odi = in.readString();
    isDate = in.readByte() != 0;
    isLoad = in.readByte() != 0;
    team1_flag = in.readString();
    team2_flag = in.readString();
    f_key = in.readString();
    t1_short_name = in.readString();
    t2_short_name = in.readString();
    match_date = in.readString();
    international = in.readString();
    league = in.readString();
    venue = in.readString();
    women = in.readString();
    domestic = in.readString();
    id = in.readString();
    men = in.readString();
    date_time = in.readString();
    team1 = in.readString();
    team2 = in.readString();
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(match_number);
    dest.writeString(t20);
    dest.writeString(result);
    dest.writeString(status);
    dest.writeString(test);
    dest.writeString(odi);
    // Each boolean is written as one byte, 1 for true, and read back as true for any non-zero
    // byte.
    dest.writeByte((byte) (isDate ? 1 : 0));
    dest.writeByte((byte) (isLoad ? 1 : 0));
    dest.writeString(team1_flag);
    dest.writeString(team2_flag);
    dest.writeString(f_key);
    dest.writeString(t1_short_name);
    dest.writeString(t2_short_name);
    dest.writeString(match_date);
    dest.writeString(international);
    dest.writeString(league);
    dest.writeString(venue);
    dest.writeString(women);
    dest.writeString(domestic);
    dest.writeString(id);
    dest.writeString(men);
    dest.writeString(date_time);
    dest.writeString(team1);
    dest.writeString(team2);
}

/**
 * No file descriptors are written, so there are no content flags.
 */
@Override
public int describeContents() {
    return 0;
}

        /**
         * Used through CREATOR: createFromParcel hands off to the Parcel constructor, and newArray
         * supplies typed arrays.
         */
        static class FixtureMatchCreator implements Creator<FixtureMatchData> {
    @Override
    public FixtureMatchData createFromParcel(Parcel in) {
        return new FixtureMatchData(in);
    }

    @Override
    public FixtureMatchData[] newArray(int size) {
        return new FixtureMatchData[size];
    }
}

    /**
     * Checks ODI, then Test, then T20, so a row with both odi and test set to "1" reports "ODI",
     * and a row with none set returns "". Header and placeholder rows leave these fields null, so
     * call this on match rows only.
     */
    public String getType(){
        if(this.odi.trim().equals("1")){
            return "ODI";
        }
        else if(this.test.trim().equals("1")){
            return "TEST";
        }
        else if(this.t20.trim().equals("1")){
            return "T20";
        }
        return "";
    }
    /**
     * Month header row; the month text is stored in date_time, not match_date.
     */
    public FixtureMatchData(String date_time){
        this.date_time = date_time;
        isDate = true;
    }

    /**
     * Placeholder shown while a page loads; every string field stays null.
     */
    public FixtureMatchData(){
        isLoad = true;
    }



    public boolean isLoad() {
        return isLoad;
    }

    public boolean isDate() {
        return isDate;
    }

    public String getMatch_number() {
        return match_number;
    }

    public void setMatch_number(String match_number) {
        this.match_number = match_number;
    }

    public String getT20() {
        return t20;
    }

    public void setT20(String t20) {
        this.t20 = t20;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getOdi() {
        return odi;
    }

    public void setOdi(String odi) {
        this.odi = odi;
    }

    public String getMatch_date() {
        return match_date;
    }

    public void setMatch_date(String match_date) {
        this.match_date = match_date;
    }

    public String getInternational() {
        return international;
    }

    public void setInternational(String international) {
        this.international = international;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getWomen() {
        return women;
    }

    public void setWomen(String women) {
        this.women = women;
    }

    public String getDomestic() {
        return domestic;
    }

    public void setDomestic(String domestic) {
        this.domestic = domestic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMen() {
        return men;
    }

    public void setMen(String men) {
        this.men = men;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    @Override
    public String toString() {
        // Prints only the placeholder flag, "true" or "false", and none of the match data.
        return isLoad+"";
    }

    public String getTeam2_flag() {
        return team2_flag;
    }
    public String getTeam1_flag() {
        return team1_flag;
    }
    public String getF_key(){
        return f_key;
    }
    public String getT1_short_name(){
        return t1_short_name;
    }
    public String getT2_short_name() {
        return t2_short_name;
    }
}
