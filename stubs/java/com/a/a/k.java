// Stand-in for Glide's request builder (com.a.a.k): holds the model, options and listeners of one
// request. c(view) and qb() load on a worker thread: the memory cache, then the disk cache, then
// the source (http/https through OkHttp, kept in the disk cache; other Uris through the
// ContentResolver), decoded with BitmapFactory; on the main thread the listeners hear of it and,
// unless one handled a success, the view shows it. qb() only fills the caches.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.a.a.c.a_2;
import com.a.a.c.b.p;
import com.a.a.g.a.i;
import com.a.a.g.d;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

public class k<TranscodeType> implements Cloneable {
    private final e_2 glide;
    private final Class<TranscodeType> transcodeClass;
    private final Context context;
    private com.a.a.g.e options;
    private List<d<TranscodeType>> listeners = new ArrayList<>();
    private Object model;
    private a_2 dataSource;

    protected k(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.transcodeClass = transcodeClass;
        this.context = context;
        this.options = requestManager.options.tG();
    }

    public k<TranscodeType> a(com.a.a.g.e requestOptions) {
        options = options.c(requestOptions);
        return this;
    }

    public k<TranscodeType> a(d<TranscodeType> requestListener) {
        listeners = new ArrayList<>();
        return b(requestListener);
    }

    public k<TranscodeType> b(d<TranscodeType> requestListener) {
        listeners.add(requestListener);
        return this;
    }

    public k<TranscodeType> ar(Object o) {
        this.model = o;
        return this;
    }

    public k<TranscodeType> e(Uri uri) {
        return ar(uri);
    }

    @SuppressWarnings("unchecked")
    public k<TranscodeType> qa() {
        try {
            k<TranscodeType> copy = (k<TranscodeType>) super.clone();
            copy.options = options.tG();
            copy.listeners = new ArrayList<>(listeners);
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    public void c(ImageView view) {
        start(view);
    }

    public void qb() {
        start(null);
    }

    private void start(ImageView view) {
        Handler main = new Handler(Looper.getMainLooper());
        glide.executor.execute(() -> {
            try {
                Bitmap bitmap = load();
                main.post(() -> succeed(bitmap, view));
            } catch (Exception ex) {
                main.post(() -> fail(new p("Failed to load " + model, ex), view));
            }
        });
    }

    private Bitmap load() throws IOException {
        boolean useMemory = !Boolean.TRUE.equals(options.value("skipMemoryCache"));
        boolean useDisk = options.value("diskCacheStrategy") != com.a.a.c.b.i.NONE;
        int[] size = (int[]) options.value("overrideSize");
        String key = model + " " + Arrays.toString(size);
        Bitmap bitmap = useMemory ? glide.memoryCache.get(key) : null;
        dataSource = a_2.MEMORY_CACHE;
        if (bitmap == null) {
            Uri uri = Uri.parse(String.valueOf(model));
            byte[] data = useDisk ? glide.diskCache.get(uri.toString()) : null;
            dataSource = a_2.DISK_CACHE;
            if (data == null) {
                if (Boolean.TRUE.equals(options.value("onlyRetrieveFromCache"))) {
                    throw new IOException("Not in the cache: " + uri);
                }
                data = fetch(uri);
                if (useDisk && dataSource == a_2.REMOTE) {
                    glide.diskCache.put(uri.toString(), data);
                }
            }
            bitmap = decode(data, size);
            if (useMemory) {
                glide.memoryCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private byte[] fetch(Uri uri) throws IOException {
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            dataSource = a_2.REMOTE;
            Request request = new Request.Builder().url(uri.toString()).build();
            try (Response response = glide.client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + uri);
                }
                return response.body().bytes();
            }
        }
        dataSource = a_2.LOCAL;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            return Okio.buffer(Okio.source(in)).readByteArray();
        }
    }

    /** Decodes data, sampled down as far as it stays at least the override size, if one is set. */
    private static Bitmap decode(byte[] data, int[] size) throws IOException {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        if (size != null) {
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            while (decodeOptions.outWidth / (decodeOptions.inSampleSize * 2) >= size[0]
                    && decodeOptions.outHeight / (decodeOptions.inSampleSize * 2) >= size[1]) {
                decodeOptions.inSampleSize *= 2;
            }
            decodeOptions.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        return bitmap;
    }

    private i<TranscodeType> target(ImageView view) {
        return resource -> {
            if (view == null) {
                return;
            }
            ScaleType scaleType = (ScaleType) options.value("scaleType");
            if (scaleType != null) {
                view.setScaleType(scaleType);
            }
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else {
                view.setImageDrawable((Drawable) resource);
            }
        };
    }

    private void succeed(Bitmap bitmap, ImageView view) {
        TranscodeType resource = transcodeClass.cast(transcodeClass == Bitmap.class
                ? bitmap : new BitmapDrawable(context.getResources(), bitmap));
        i<TranscodeType> target = target(view);
        boolean handled = false;
        for (d<TranscodeType> listener : listeners) {
            handled |= listener.a(resource, model, target, dataSource, true);
        }
        if (!handled) {
            target.set(resource);
        }
    }

    private void fail(p exception, ImageView view) {
        for (d<TranscodeType> listener : listeners) {
            listener.a(exception, model, target(view), true);
        }
    }
}
