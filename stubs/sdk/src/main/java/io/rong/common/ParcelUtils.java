// Stand-in for the IM SDK's parcel helpers (no registry serves it).
package io.rong.common;

import android.os.Parcel;

/** Nullable strings in a Parcel: a presence flag, then the value. */
public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
