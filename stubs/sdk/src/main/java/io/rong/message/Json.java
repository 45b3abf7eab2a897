// Stand-in for the IM SDK's message JSON helpers (no registry serves it).
package io.rong.message;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import io.rong.common.ParcelUtils;
import io.rong.imkit.RongContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** UTF-8 JSON for the stock message types' encode()/(byte[]) pairs, Uri in a Parcel, and the thumbnails messages carry. */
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

    /** The picture as a message carries its thumbnail: a JPEG, 240 px at most on its longer side, in base64; null without one. */
    static String thumbnail(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        float scale = Math.min(1f, 240f / Math.max(picture.getWidth(), picture.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A carried thumbnail kept as a local file in the kit's cache, its file Uri; otherwise when there is none or it can't be kept. */
    static Uri keep(String base64, Uri otherwise) {
        if (base64 == null) {
            return otherwise;
        }
        try {
            File dir = new File(RongContext.getInstance().getCacheDir(), "rong_thumbs");
            dir.mkdirs();
            File file = File.createTempFile("thumb", ".jpg", dir);
            Files.write(file.toPath(), Base64.decode(base64, Base64.DEFAULT));
            return Uri.fromFile(file);
        } catch (IOException | IllegalArgumentException e) {
            return otherwise;
        }
    }
}
