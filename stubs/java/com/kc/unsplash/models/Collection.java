// Stands in for the Unsplash client library's collection model (Unsplash API JSON names).
package com.kc.unsplash.models;

public class Collection {
    private Integer id;
    private String title;
    private int total_photos;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalPhotos() {
        return total_photos;
    }
}
