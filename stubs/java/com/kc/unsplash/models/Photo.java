// Stands in for the Unsplash client library's photo model; fields named as in the Unsplash API JSON.
package com.kc.unsplash.models;

public class Photo {
    private int width;
    private int height;
    private Location location;
    private Urls urls;
    private User user;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Location getLocation() {
        return location;
    }

    public Urls getUrls() {
        return urls;
    }

    public User getUser() {
        return user;
    }
}
