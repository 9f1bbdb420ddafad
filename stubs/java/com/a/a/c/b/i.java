// Stand-in for Glide's disk cache strategy (com.a.a.c.b.i): NONE keeps a load away from the disk
// cache; with ALL (or none set) data fetched over HTTP is kept there.
package com.a.a.c.b;

public enum i {
    ALL, NONE
}
