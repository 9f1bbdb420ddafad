// Stand-in for Glide's data source (com.a.a.c.a_2): where a loaded image came from, as the
// listener's success method is told.
package com.a.a.c;

public enum a_2 {
    REMOTE, LOCAL, DISK_CACHE, MEMORY_CACHE
}
