/*
 * Holds one team's name, flag and id plus an isLoad marker, and carries them through Android
 * Parcels so they can travel in intents or bundles. writeToParcel and the Parcel constructor must
 * keep the same field order, and the nested creator is how the platform rebuilds single instances
 * and arrays.
 */
package com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class TeamsFixtures implements Parcelable
{
    public static final Creator<TeamsFixtures> CREATOR = new ParcelCreator();
    private String team_name;
    private String flag;
    private String id;
    /**
     * True only for objects made by the no-argument constructor; the three-field constructor
     * leaves it false.
     */
    private boolean isLoad = false;

    public TeamsFixtures(String team_name, String flag, String id)
    {
        this.team_name = team_name;
        this.flag = flag;
        this.id = id;
    }

    public TeamsFixtures()
    {
        this.isLoad = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: a byte for isLoad (any non-zero
     * byte reads as true), then name, flag and id. Reordering either side would shift every value
     * into the wrong field.
     */
    protected TeamsFixtures(Parcel in)
    {
        this.isLoad = (in.readByte() != 0);
        this.team_name = in.readString();
        this.flag = in.readString();
        this.id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The boolean goes through as a single byte, 1 or 0.
        dest.writeByte((byte) (this.isLoad ? 1 : 0));
        dest.writeString(this.team_name);
        dest.writeString(this.flag);
        dest.writeString(this.id);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public boolean isLoad()
    {
        return this.isLoad;
    }

    public String getTeamName() {
        return this.team_name;
    }

    public void setTeamName(String team_name) {
        this.team_name = team_name;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Creator exposed as CREATOR; both interface methods delegate to the public helpers below.
     */
    static class ParcelCreator implements Creator<TeamsFixtures> {

        ParcelCreator()
        {
        }

        @Override
        public TeamsFixtures createFromParcel(Parcel in)
        {
            return createTeamsFixtures(in);
        }

        @Override
        public TeamsFixtures[] newArray(int size)
        {
            return newTeamsFixturesArray(size);
        }

        public TeamsFixtures createTeamsFixtures(Parcel in)
        {
            return new TeamsFixtures(in);
        }

        public TeamsFixtures[] newTeamsFixturesArray(int size)
        {
            return new TeamsFixtures[size];
        }
    }
}
