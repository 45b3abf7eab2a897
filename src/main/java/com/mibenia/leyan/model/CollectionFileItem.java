/*
 * Describes one saved favourite and implements Parcelable so it can be handed between screens.
 * favContent stays raw JSON text to be decoded according to favType, for example into a
 * FileContent for FILE. The Parcel constructor and writeToParcel move the seven strings and then
 * the selection flag in the same order, so selection state survives being parcelled.
 */
package com.mibenia.leyan.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One favourite (collection item); favContent is its JSON (a FileContent for FILE). */
public class CollectionFileItem implements Parcelable {
    public String id;
    /** FILE, ALBUM or AUDIO. */
    public String favType;
    /**
     * Kept as text rather than an object, so each favType can carry a different JSON shape.
     */
    public String favContent;
    public String msgId;
    public String sourceCode;
    public String sourceType;
    public String createTime;
    /** Selection state on the collection screens, not sent by the server. */
    public boolean isSelect;

    public CollectionFileItem() {
    }

    /**
     * Mirrors writeToParcel field for field; any change to one side must be repeated on the other.
     */
    protected CollectionFileItem(Parcel in) {
        id = in.readString();
        favType = in.readString();
        favContent = in.readString();
        msgId = in.readString();
        sourceCode = in.readString();
        sourceType = in.readString();
        createTime = in.readString();
        // Any nonzero byte reads back as true, matching the 1 written for a selected item.
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(favType);
        dest.writeString(favContent);
        dest.writeString(msgId);
        dest.writeString(sourceCode);
        dest.writeString(sourceType);
        dest.writeString(createTime);
        // Written as a byte, 1 or 0, because Parcel has no boolean writer on older platform
        // versions.
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name by the framework to rebuild items and arrays from a Parcel.
     */
    public static final Creator<CollectionFileItem> CREATOR = new Creator<CollectionFileItem>() {
        @Override
        public CollectionFileItem createFromParcel(Parcel in) {
            return new CollectionFileItem(in);
        }

        @Override
        public CollectionFileItem[] newArray(int size) {
            return new CollectionFileItem[size];
        }
    };
}
