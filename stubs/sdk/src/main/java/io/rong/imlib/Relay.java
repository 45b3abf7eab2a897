// Stand-in for the IM SDK's connection to its servers: JSON calls to the stub server's IM relay (no registry serves it).
package io.rong.imlib;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Calls the relay (see the server's ImRelay) at the address in the system property {@code leyan.server}. */
final class Relay {
    /** A failing envelope code from the relay. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Relay() {
    }

    static String base() {
        String base = System.getProperty("leyan.server", "http://127.0.0.1:8080/");
        return base.endsWith("/") ? base : base + "/";
    }

    static JsonObject post(String path, JsonObject body, String token, String session) throws IOException, Failure {
        return call("POST", path, body.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8", token, session);
    }

    static JsonObject get(String path, String token, String session) throws IOException, Failure {
        return call("GET", path, null, null, token, session);
    }

    /** Sends one request and returns the envelope's data object (empty when it is not an object). */
    static JsonObject call(String method, String path, byte[] body, String contentType, String token, String session)
            throws IOException, Failure {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("imToken", token);
        }
        if (session != null) {
            c.setRequestProperty("imSession", session);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        c.disconnect();
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("bad relay answer (HTTP " + status + ") to " + path);
        }
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : status;
        if (code != 200) {
            JsonElement message = envelope.get("message");
            throw new Failure(code, message == null || message.isJsonNull() ? "" : message.getAsString());
        }
        JsonElement data = envelope.get("data");
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }
}
