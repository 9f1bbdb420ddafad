// Stands in for the Unsplash client library's collection model (Unsplash API JSON names).
package com.b.a.b;

public class c_2 {
    private Integer id;
    private String title;
    private int total_photos;

    public Integer IR() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int IS() {
        return total_photos;
    }
}
