/*
 * Retrofit description of a paged listing of one user's photo collections. The username fills the
 * {username} path segment, and a null page or per_page argument drops that query parameter.
 */
package com.privoro.dreamy.service.photos.api;

import com.kc.unsplash.models.Collection;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserCollectionsApi {

    @GET("users/{username}/collections")
    Call<List<Collection>> getUserCollections(
            @Path("username") String username,
            @Query("page") Integer page,
            @Query("per_page") Integer pageSize);
}
