// Stands in for the Unsplash client library's user model (Unsplash API JSON names).
package com.b.a.b;

public class j {
    private String name;

    public String getName() {
        return name;
    }
}
