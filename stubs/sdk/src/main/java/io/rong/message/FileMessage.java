// Stand-in for the IM SDK's file message (no registry serves it).
package io.rong.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.OpenableColumns;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONObject;

import java.io.File;

/** JSON: name, size, type, fileUrl. A local file is uploaded when sent; an http(s) address is sent as it is. */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private long size;
    private String type;

    /** A file message for a file path or an http(s) address; name, size and type come from the file. */
    public static FileMessage obtain(Uri uri) {
        FileMessage message = new FileMessage();
        message.localPath = uri;
        if (uri != null) {
            message.name = uri.getLastPathSegment();
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                message.size = new File(uri.getPath()).length();
            }
            message.type = extension(message.name);
        }
        return message;
    }

    /** Also resolves a content:// uri's display name and size. */
    public static FileMessage obtain(Context context, Uri uri) {
        FileMessage message = obtain(uri);
        if (uri != null && "content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameIndex >= 0) {
                        message.name = cursor.getString(nameIndex);
                        message.type = extension(message.name);
                    }
                    if (sizeIndex >= 0) {
                        message.size = cursor.getLong(sizeIndex);
                    }
                }
            } catch (RuntimeException e) {
                // name and size stay as the uri gave them
            }
        }
        return message;
    }

    private static String extension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        name = Json.string(json, "name");
        size = json.optLong("size");
        type = Json.string(json, "type");
        mediaUrl = Json.uri(json, "fileUrl");
    }

    @Override
    public byte[] encode() {
        return Json.encode("name", name, "size", size, "type", type, "fileUrl", mediaUrl);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getFileUrl() {
        return mediaUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, type);
        Json.writeUri(dest, localPath);
        Json.writeUri(dest, mediaUrl);
    }

    protected FileMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        size = in.readLong();
        type = ParcelUtils.readFromParcel(in);
        localPath = Json.readUri(in);
        mediaUrl = Json.readUri(in);
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
