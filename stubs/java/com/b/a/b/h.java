// Stands in for the Unsplash client library's photo model; fields named as in the Unsplash API JSON.
package com.b.a.b;

public class h {
    private int width;
    private int height;
    private g location;
    private i urls;
    private j user;

    public int IT() {
        return width;
    }

    public int IU() {
        return height;
    }

    public g IV() {
        return location;
    }

    public i IW() {
        return urls;
    }

    public j IX() {
        return user;
    }
}
