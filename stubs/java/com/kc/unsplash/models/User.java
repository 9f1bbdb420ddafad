// Stands in for the Unsplash client library's user model (Unsplash API JSON names).
package com.kc.unsplash.models;

public class User {
    private String name;

    public String getName() {
        return name;
    }
}
