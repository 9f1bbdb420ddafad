/*
 * Retrofit description of a photo search that returns the unsplash library's SearchResults.
 * Retrofit leaves out any @Query argument passed as null, so page, page size, orientation and
 * collection filter are optional.
 */
package com.privoro.dreamy.service.photos.api;

import com.kc.unsplash.models.SearchResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PhotoSearchApi {

    @GET("search/photos")
    Call<SearchResults> searchPhotos(
            @Query("query") String query,
            @Query("page") Integer page,
            @Query("per_page") Integer pageSize,
            @Query("orientation") String orientation,
            @Query("collections") String collectionId);
}
