/*
 * Room entity for the group table that can also be passed between components as a Parcelable.
 * Column names are fixed with ColumnInfo, so the portraitUri field is stored under portrait_url,
 * and renaming a Java field does not change the schema. The fourteen fields are written to and
 * read from a Parcel in one fixed order.
 */
package com.mibenia.leyan.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A group the user belongs to (table "group").
 */
@Entity(tableName = "group")
public class GroupEntity implements Parcelable {
    /**
     * Starts as an empty string, so a newly built entity already meets the non-null primary key.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";
    @ColumnInfo(name = "portrait_url")
    public String portraitUri;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "member_count")
    public int memberCount;
    @ColumnInfo(name = "max_member_count")
    public int maxMemberCount;
    @ColumnInfo(name = "owner_user_id")
    public String ownerUserId;
    @ColumnInfo(name = "bulletin")
    public String bulletin;
    @ColumnInfo(name = "type")
    public int type;
    @ColumnInfo(name = "bulletin_time")
    public long bulletinTime;
    @ColumnInfo(name = "is_in_contact")
    public int isInContact;
    @ColumnInfo(name = "regular_clear_state")
    public int regularClearState;
    @ColumnInfo(name = "is_mute_all")
    public int isMuteAll;
    @ColumnInfo(name = "certification_status")
    public int certificationStatus;
    @ColumnInfo(name = "member_protection")
    public int memberProtection;

    public GroupEntity() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel. bulletinTime is the
     * only long, read with readLong between type and isInContact.
     */
    protected GroupEntity(Parcel in) {
        id = in.readString();
        portraitUri = in.readString();
        name = in.readString();
        memberCount = in.readInt();
        maxMemberCount = in.readInt();
        ownerUserId = in.readString();
        bulletin = in.readString();
        type = in.readInt();
        bulletinTime = in.readLong();
        isInContact = in.readInt();
        regularClearState = in.readInt();
        isMuteAll = in.readInt();
        certificationStatus = in.readInt();
        memberProtection = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here sets the parcel layout that the Parcel constructor depends on.
        dest.writeString(id);
        dest.writeString(portraitUri);
        dest.writeString(name);
        dest.writeInt(memberCount);
        dest.writeInt(maxMemberCount);
        dest.writeString(ownerUserId);
        dest.writeString(bulletin);
        dest.writeInt(type);
        dest.writeLong(bulletinTime);
        dest.writeInt(isInContact);
        dest.writeInt(regularClearState);
        dest.writeInt(isMuteAll);
        dest.writeInt(certificationStatus);
        dest.writeInt(memberProtection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild GroupEntity objects from a Parcel.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
