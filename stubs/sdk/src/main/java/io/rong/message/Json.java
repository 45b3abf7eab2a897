// Stand-in for the IM SDK's message JSON helpers (no registry serves it).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** UTF-8 JSON for the stock message types' encode()/(byte[]) pairs, and Uri in a Parcel. */
final class Json {
    private Json() {
    }

    /** The JSON object in the bytes; an empty one when they are not JSON. */
    static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data == null ? new byte[0] : data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Builds {key: value, ...} from pairs, leaving out null values. */
    static byte[] encode(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                Object value = pairs[i + 1];
                json.putOpt((String) pairs[i], value instanceof Uri ? value.toString() : value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String string(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    static Uri uri(JSONObject json, String key) {
        String value = string(json, key);
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    static void writeUri(Parcel dest, Uri uri) {
        ParcelUtils.writeToParcel(dest, uri == null ? null : uri.toString());
    }

    static Uri readUri(Parcel in) {
        String value = ParcelUtils.readFromParcel(in);
        return value == null ? null : Uri.parse(value);
    }
}
