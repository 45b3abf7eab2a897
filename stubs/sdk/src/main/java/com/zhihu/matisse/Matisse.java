// Replacement for Matisse (no registry serves it): picks media through the system picker
// (ACTION_GET_CONTENT with the chosen MIME types) and reads the picked items back from its result,
// applying the type limits, the count limits and the filters of the last pick started.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private static final String TAG = "Matisse";

    /** The pick last started; its limits and filters apply to the result read back. */
    static SelectionCreator current;
    static Context context;

    final Activity activity;
    final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        context = (activity != null ? activity : fragment.requireContext()).getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(null, fragment);
    }

    /**
     * mediaTypeExclusive is ignored, so images and videos can come back together from one pick; in
     * Matisse, true keeps a single pick to one media type.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The content URIs of the accepted items of a picker result. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        for (Item item : accepted(data)) {
            uris.add(item.uri);
        }
        return uris;
    }

    /** The file paths of the accepted items of a picker result (content is copied to the cache when it has no file). */
    public static List<String> obtainPathResult(Intent data) {
        // Matisse returns the paths it put into the result intent; here each URI is resolved
        // through its DATA column or else copied into cache/matisse, so a path may point to a
        // copy, and unreadable items are left out.
        List<String> paths = new ArrayList<>();
        for (Item item : accepted(data)) {
            String path = path(item.uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static List<Item> accepted(Intent data) {
        if (data == null) {
            return Collections.emptyList();
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        SelectionCreator spec = current;
        List<Item> items = new ArrayList<>();
        int images = 0;
        int videos = 0;
        for (Uri uri : picked) {
            Item item = item(uri);
            if (spec == null) {
                items.add(item);
                continue;
            }
            MimeType type = MimeType.find(item.mimeType, null);
            if (type != null && !spec.mimeTypes.contains(type)) {
                Log.i(TAG, "not a chosen type, dropped: " + uri + " " + item.mimeType);
                continue;
            }
            IncapableCause cause = null;
            // Filters run only when the result is read, after the picker has closed, not as the
            // user taps an item in Matisse's grid; a refused item is dropped from the result after
            // its toast.
            for (Filter filter : spec.filters) {
                cause = filter.filter(context, item);
                if (cause != null) {
                    break;
                }
            }
            if (cause != null) {
                IncapableCause.handleCause(context, cause);
                continue;
            }
            // The system picker caps nothing, so items past the limit are cut here in picked
            // order, whereas Matisse blocks them while choosing.
            boolean full = spec.maxImageSelectable > 0 || spec.maxVideoSelectable > 0
                    ? (item.isVideo() ? videos >= spec.maxVideoSelectable : images >= spec.maxImageSelectable)
                    : items.size() >= spec.maxSelectable;
            if (full) {
                Log.i(TAG, "over the selection limit, dropped: " + uri);
                continue;
            }
            if (item.isVideo()) {
                videos++;
            } else {
                images++;
            }
            items.add(item);
        }
        return items;
    }

    private static Item item(Uri uri) {
        String mimeType = null;
        long size = 0;
        long duration = 0;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            size = new File(uri.getPath()).length();
        } else if (context != null) {
            mimeType = context.getContentResolver().getType(uri);
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    size = cursor.getLong(0);
                }
            } catch (Exception e) {
                Log.w(TAG, "no size for " + uri, e);
            }
        }
        MimeType type = MimeType.find(mimeType, uri.getPath());
        if (type != null) {
            mimeType = type.toString();
        }
        if (MimeType.isVideo(mimeType) && context != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = ms == null ? 0 : Long.parseLong(ms);
            } catch (Exception e) {
                Log.w(TAG, "no duration for " + uri, e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing held
                }
            }
        }
        return new Item(uri, mimeType, size, duration);
    }

    private static String path(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && cursor.getString(display) != null) {
                    name = cursor.getString(display);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no columns for " + uri, e);
        }
        File copy = new File(new File(context.getCacheDir(), "matisse"), name == null ? "picked" : new File(name).getName());
        copy.getParentFile().mkdirs();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }
}
