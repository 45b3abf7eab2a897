/*
 * A message with no fields: both constructors and writeToParcel do nothing and encode returns zero
 * bytes, so only its type tag "app:GroupRefreshMessage" carries meaning. Unlike the other messages
 * in this package it is not tagged ISPERSISTED.
 */
package com.mibenia.leyan.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "app:GroupRefreshMessage", flag = 0)
@SuppressWarnings("ALL")
public class CyGroupRefreshMessage extends MessageContent {


    /**
     * An empty payload is all this type needs, since the byte[] constructor reads nothing.
     */
    @Override
    public byte[] encode() {
        return new byte[0];
    }


    private CyGroupRefreshMessage() {

    }


    /**
     * Each unparcel yields a new, empty instance.
     */
    public static final Parcelable.Creator<CyGroupRefreshMessage> CREATOR = new Parcelable.Creator<CyGroupRefreshMessage>() {

        @Override
        public CyGroupRefreshMessage createFromParcel(Parcel source) {
            return new CyGroupRefreshMessage(source);
        }

        @Override
        public CyGroupRefreshMessage[] newArray(int size) {
            return new CyGroupRefreshMessage[size];
        }
    };

    /**
     * Reads nothing, matching writeToParcel writing nothing; any added field must be handled in
     * both.
     */
    public CyGroupRefreshMessage(Parcel in) {
    }


    public CyGroupRefreshMessage(byte[] data) {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
