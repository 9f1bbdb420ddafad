// Stands in for the Unsplash client library's photo location model (Unsplash API JSON names).
package com.b.a.b;

public class g {
    private String country;

    public String getCountry() {
        return country;
    }
}
