// Stand-in for Glide itself (com.a.a.e_2): set up once per app from the manifest's meta-data (the
// module named with the value "GlideModule" applied to a fresh builder, the request manager class
// named with "GlideRequestManager"); holds the memory and disk caches, the HTTP client and the
// worker threads that loads run on.
package com.a.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class e_2 {
    private static l requestManager;

    final Context context;
    final com.a.a.c.b.b.f diskCache;
    final OkHttpClient client = new OkHttpClient();
    final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    private e_2(Context context, f_2 builder) {
        this.context = context;
        this.diskCache = builder.diskCache != null
                ? builder.diskCache : new com.a.a.c.b.b.f(context, 250 * 1024 * 1024);
    }

    public static synchronized l z(Context context) {
        Context app = context.getApplicationContext();
        if (requestManager != null && requestManager.agk.context == app) {
            return requestManager;
        }
        try {
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            f_2 builder = new f_2();
            String managerClass = null;
            for (String name : meta == null ? new Bundle().keySet() : meta.keySet()) {
                if ("GlideModule".equals(meta.getString(name))) {
                    ((com.a.a.e.a_2) Class.forName(name).getConstructor().newInstance()).a(app, builder);
                } else if ("GlideRequestManager".equals(meta.getString(name))) {
                    managerClass = name;
                }
            }
            e_2 glide = new e_2(app, builder);
            requestManager = managerClass == null ? new l(glide, null, null, app)
                    : (l) Class.forName(managerClass)
                            .getConstructor(e_2.class, com.a.a.d.h.class, com.a.a.d.m.class, Context.class)
                            .newInstance(glide, null, null, app);
            return requestManager;
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException ex) {
            throw new IllegalStateException("Cannot set up image loading", ex);
        }
    }
}
