/*
 * Holds the server's version-check answer and implements Parcelable so it can be put in an Intent
 * or Bundle. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, three ints then three strings, and CREATOR connects that constructor to the framework.
 */
package com.mibenia.leyan.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The newest app version: whether to update, and from where. */
public class AppUpdateEntity implements Parcelable {
    public int upgrade;
    public int forceUpgrade;
    public int needRemind;
    public String version;
    public String upgradeLog;
    public String url;

    public AppUpdateEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two lines on either side would put
     * values into the wrong fields.
     */
    protected AppUpdateEntity(Parcel in) {
        upgrade = in.readInt();
        forceUpgrade = in.readInt();
        needRemind = in.readInt();
        version = in.readString();
        upgradeLog = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(upgrade);
        dest.writeInt(forceUpgrade);
        dest.writeInt(needRemind);
        dest.writeString(version);
        dest.writeString(upgradeLog);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * The framework looks up this public static CREATOR field by name to rebuild instances and
     * arrays.
     */
    public static final Creator<AppUpdateEntity> CREATOR = new Creator<AppUpdateEntity>() {
        @Override
        public AppUpdateEntity createFromParcel(Parcel in) {
            return new AppUpdateEntity(in);
        }

        @Override
        public AppUpdateEntity[] newArray(int size) {
            return new AppUpdateEntity[size];
        }
    };
}
