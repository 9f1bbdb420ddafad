// Stand-in for Glide's builder (com.a.a.f_2): the app's module sets the disk cache on it.
package com.a.a;

public class f_2 {
    com.a.a.c.b.b.f diskCache;

    public void a(com.a.a.c.b.b.f diskCache) {
        this.diskCache = diskCache;
    }
}
