// Stands in for the Unsplash client library's photo location model (Unsplash API JSON names).
package com.kc.unsplash.models;

public class Location {
    private String country;

    public String getCountry() {
        return country;
    }
}
