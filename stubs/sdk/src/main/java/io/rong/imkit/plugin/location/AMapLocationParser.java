// Stand-in for the IM kit's network location parser (no registry serves it).
package io.rong.imkit.plugin.location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a network location answer: a JSON object with country, city, street (or road), poiname,
 * lat and lng, at the top level or under "location". Missing parts stay null (0 for coordinates).
 */
public class AMapLocationParser {
    public AMapLocationInfo parserApsJsonResp(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new AMapLocationInfo(null, null, null, null, 0, 0);
        }
        if (o.optJSONObject("location") != null) {
            o = o.optJSONObject("location");
        }
        String street = text(o, "street");
        return new AMapLocationInfo(text(o, "country"), text(o, "city"), street != null ? street : text(o, "road"),
                text(o, "poiname"), o.optDouble("lat", 0), o.optDouble("lng", 0));
    }

    private static String text(JSONObject o, String key) {
        return o.has(key) && !o.isNull(key) ? o.optString(key) : null;
    }
}
