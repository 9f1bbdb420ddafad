// Stand-in for Glide's internal-cache disk cache factory (com.a.a.c.b.b.f): a folder in the app's
// cache dir holding fetched image data by key, the oldest files dropped to stay under the size.
package com.a.a.c.b.b;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

public class f {
    private final File dir;
    private final long maxSize;

    public f(Context context, int maxSize) {
        this.dir = new File(context.getCacheDir(), "image_cache");
        this.maxSize = maxSize;
    }

    private File file(String key) {
        return new File(dir, ByteString.encodeUtf8(key).sha256().hex());
    }

    /** The data kept under key, or null. */
    public synchronized byte[] get(String key) throws IOException {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readByteArray();
        }
    }

    public synchronized void put(String key, byte[] data) throws IOException {
        dir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file(key)))) {
            sink.write(data);
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int n = 0; total > maxSize && n < files.length; n++) {
            total -= files[n].length();
            files[n].delete();
        }
    }
}
