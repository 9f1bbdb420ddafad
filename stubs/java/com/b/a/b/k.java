// Stands in for the Unsplash client library's photo search result model (Unsplash API JSON names).
package com.b.a.b;

import java.util.List;

public class k {
    private List<h> results;

    public List<h> IY() {
        return results;
    }
}
