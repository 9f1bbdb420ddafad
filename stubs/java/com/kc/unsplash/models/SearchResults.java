// Stands in for the Unsplash client library's photo search result model (Unsplash API JSON names).
package com.kc.unsplash.models;

import java.util.List;

public class SearchResults {
    private List<Photo> results;

    public List<Photo> getResults() {
        return results;
    }
}
