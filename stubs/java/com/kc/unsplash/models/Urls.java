// Stands in for the Unsplash client library's photo URLs model (Unsplash API JSON names).
package com.kc.unsplash.models;

public class Urls {
    private String regular;

    public String getRegular() {
        return regular;
    }
}
