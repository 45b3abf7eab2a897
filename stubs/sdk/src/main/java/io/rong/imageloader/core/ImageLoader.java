// Stand-in for the IM kit's image loader (no registry serves it).
package io.rong.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import io.rong.common.RLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shows images from http(s), file and content addresses; downloads are kept in a disk cache. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final ExecutorService pool = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "rong-image");
        t.setDaemon(true);
        return t;
    });
    private Context context;
    private final DiskCache diskCache = new DiskCache();

    /** Downloaded images, one file per address. */
    public class DiskCache {
        /** The cached file of the address, or null when it was not downloaded. */
        public File get(String uri) {
            File file = file(uri);
            return file.exists() ? file : null;
        }

        File file(String uri) {
            File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "rong_images");
            dir.mkdirs();
            return new File(dir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
        }
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    /** Loads the image in the background and sets it on the view (on the main thread). */
    public void displayImage(final String uri, final ImageView view) {
        // A null address or view only returns here; the kit's loader throws for a null view and,
        // for an empty address, clears the view or shows its empty-address image.
        if (uri == null || view == null) {
            return;
        }
        view.setTag(uri);
        pool.execute(() -> {
            // Decodes at full size, where the kit's loader by default samples down toward the
            // view's size.
            final Bitmap bitmap = load(uri);
            if (bitmap != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (uri.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String address) {
        try {
            Uri uri = Uri.parse(address);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                File file = diskCache.file(address);
                if (!file.exists()) {
                    HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = c.getInputStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                        in.transferTo(out);
                    }
                    part.renameTo(file);
                }
                return BitmapFactory.decodeFile(file.getPath());
            }
            if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(uri.getPath());
        } catch (Exception e) {
            RLog.w("ImageLoader", "cannot load " + address + ": " + e);
            return null;
        }
    }
}
