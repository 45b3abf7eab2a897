/*
 * Serializes a parameter map with Gson into a UTF-8 JSON request body, for API calls that post
 * JSON.
 */
package com.mibenia.leyan.net;

import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtil {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");

    public static RequestBody createJsonRequest(HashMap<String, Object> params) {
        Gson gson = new Gson();
        String json = gson.toJson(params);
        return RequestBody.create(MEDIA_TYPE_JSON, json);
    }
}
