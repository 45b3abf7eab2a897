package com.mibenia.leyan.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The file store: uploads ({@code POST file/upload}, multipart part "file") are kept in memory and
 * served back at {@code files/<id>/<name>}. Other endpoint groups store files through {@link #put}.
 */
public class FileStore {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    FileStore(StubServer server) {
        server.route("POST", "file/upload", call -> {
            call.user();
            return upload(call);
        });
        server.route("GET", "files/([^/]+)/(.*)", call -> {
            byte[] bytes = files.get(call.group(1));
            if (bytes == null) {
                throw new StubServer.ApiError(404, "no such file");
            }
            String type = URLConnection.guessContentTypeFromName(call.group(2));
            return new StubServer.Raw(bytes, type == null ? "application/octet-stream" : type);
        });
    }

    /** Stores the bytes under the name; answers the URL they are served at. */
    public String put(String baseUrl, String name, byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, bytes);
        return baseUrl + "files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Stores the class-path file {@code /files/<name>} (seed content); answers its URL, or the name when no such file is there. */
    public String putResource(String baseUrl, String name) {
        try (InputStream in = name == null || name.contains("://") ? null : FileStore.class.getResourceAsStream("/files/" + name)) {
            return in == null ? name : put(baseUrl, name, StubServer.readAll(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String upload(StubServer.Call call) throws Exception {
        String type = call.header("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!boundary.find()) {
            throw new StubServer.ApiError(400, "multipart body expected");
        }
        // Multipart parts are split on the boundary; ISO-8859-1 keeps every byte as one char.
        String body = new String(call.body(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            Matcher name = FILE_NAME.matcher(part.substring(0, headerEnd));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String fileName = new String((name.find() ? name.group(1) : "file").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            return put(call.baseUrl(), fileName, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        throw new StubServer.ApiError(400, "no part named file");
    }
}
