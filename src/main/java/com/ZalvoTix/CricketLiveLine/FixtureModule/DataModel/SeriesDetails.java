/*
 * Holds one row of a series list, as a loading placeholder, a month header or a series entry;
 * isLoading and isMonth tell them apart. It is Parcelable, and writeToParcel and the Parcel
 * constructor use the same order: isLoading, month, isMonth, then id, series_name and time_period.
 * Changing one side without the other shifts every later value.
 */
package com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class SeriesDetails implements Parcelable {
    private boolean isLoading;
    private boolean isMonth;
    private String month;
    private String id, series_name, time_period;
    /**
     * Placeholder row; month and the series fields stay null.
     */
    public SeriesDetails(){
        this.isLoading = true;
    }

    /**
     * Month header row; only month is set, and there is no setter to change it later.
     */
    public SeriesDetails(String month){
        this.isMonth = true;
        this.month = month;
    }

    /**
     * Series entry; isMonth is already false by default, so this assignment just states the kind.
     */
    public SeriesDetails(String id, String series_name, String time_period) {
        this.isMonth = false;
        this.id = id;
        this.series_name = series_name;
        this.time_period = time_period;
    }

    protected SeriesDetails(Parcel in) {
        isLoading = in.readByte() != 0;
        month = in.readString();
        isMonth = in.readByte() != 0;
        id = in.readString();
        series_name = in.readString();
        time_period = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte and read back as true for any non-zero value.
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeString(month);
        dest.writeByte((byte) (isMonth ? 1 : 0));
        dest.writeString(id);
        dest.writeString(series_name);
        dest.writeString(time_period);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SeriesDetails> CREATOR = new Creator<SeriesDetails>() {
        @Override
        public SeriesDetails createFromParcel(Parcel in) {
            return new SeriesDetails(in);
        }

        @Override
        public SeriesDetails[] newArray(int size) {
            return new SeriesDetails[size];
        }
    };

    public boolean isLoading() {
        return isLoading;
    }
    public String getMonth() {
        return month;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeriesName() {
        return series_name;
    }

    public void setSeriesName(String series_name) {
        this.series_name = series_name;
    }

    public String getTimePeriod() {
        return time_period;
    }

    public void setTimePeriod(String time_period) {
        this.time_period = time_period;
    }

    public boolean isMonth() {
        return isMonth;
    }
}
