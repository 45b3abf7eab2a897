/*
 * A file's metadata, with size and send time kept as text, implementing Parcelable so it can be
 * passed in an Intent or Bundle. The Parcel constructor and writeToParcel handle the same six
 * strings in the same order, and CREATOR lets the framework rebuild instances from them.
 */
package com.mibenia.leyan.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A file favourite's or file message's content. */
public class FileContent implements Parcelable {
    public String fileType;
    public String fileName;
    /** Bytes, as text. */
    public String fileSize;
    public String fileUrl;
    /** Milliseconds, as text. */
    public String sendTime;
    public String displayName;

    public FileContent() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means adding it at the same
     * position on both sides.
     */
    protected FileContent(Parcel in) {
        fileType = in.readString();
        fileName = in.readString();
        fileSize = in.readString();
        fileUrl = in.readString();
        sendTime = in.readString();
        displayName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileType);
        dest.writeString(fileName);
        dest.writeString(fileSize);
        dest.writeString(fileUrl);
        dest.writeString(sendTime);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Found by name by the framework when it rebuilds a FileContent or an array of them.
     */
    public static final Creator<FileContent> CREATOR = new Creator<FileContent>() {
        @Override
        public FileContent createFromParcel(Parcel in) {
            return new FileContent(in);
        }

        @Override
        public FileContent[] newArray(int size) {
            return new FileContent[size];
        }
    };
}
