// Stands in for the Unsplash client library's photo URLs model (Unsplash API JSON names).
package com.b.a.b;

public class i {
    private String regular;

    public String IZ() {
        return regular;
    }
}
