/*
 * Carries a friend's profile and relation data and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the nine fields in one fixed order,
 * and the reading side must follow that order exactly.
 */
package com.mibenia.leyan.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend: the friend's profile and the relation (display name, request message, status).
 */
public class FriendShipInfo implements Parcelable {
    public String id;
    public String nickname;
    public String portraitUri;
    public String phone;
    public String stAccount;
    /** The name the user gave the friend. */
    public String displayName;
    public String message;
    /** 1 when the friendship is established. */
    public int status;
    public long updatedAt;

    public FriendShipInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either method
     * shifts every later value into the wrong field.
     */
    protected FriendShipInfo(Parcel in) {
        id = in.readString();
        nickname = in.readString();
        portraitUri = in.readString();
        phone = in.readString();
        stAccount = in.readString();
        displayName = in.readString();
        message = in.readString();
        status = in.readInt();
        updatedAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(portraitUri);
        dest.writeString(phone);
        dest.writeString(stAccount);
        dest.writeString(displayName);
        dest.writeString(message);
        dest.writeInt(status);
        dest.writeLong(updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, or arrays of them, from a Parcel.
     */
    public static final Creator<FriendShipInfo> CREATOR = new Creator<FriendShipInfo>() {
        @Override
        public FriendShipInfo createFromParcel(Parcel in) {
            return new FriendShipInfo(in);
        }

        @Override
        public FriendShipInfo[] newArray(int size) {
            return new FriendShipInfo[size];
        }
    };
}
