// Stands in for the Unsplash client library's photo API: random photos and collection photos,
// fetched over HTTP and delivered to its listeners on the main thread.
package com.kc.unsplash;

import com.kc.unsplash.models.Collection;
import com.kc.unsplash.models.Photo;
import com.kc.unsplash.models.SearchResults;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class Unsplash {
    private final Api api;

    public Unsplash(String accessKey) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Client-ID " + accessKey).build()))
                .build();
        // Unlike the library, which always calls the public API, this stub takes its base URL from
        // the unsplash.api.url system property when that property is set.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("unsplash.api.url", "https://api.unsplash.com/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    public void getRandomPhotos(String collections, Boolean featured, String username, String query, Integer width,
                                Integer height, String orientation, Integer count, OnPhotosLoadedListener listener) {
        deliver(api.random(collections, featured, username, query, width, height, orientation, count), listener);
    }

    public void getCollectionPhotos(String collectionId, Integer page, Integer perPage, OnPhotosLoadedListener listener) {
        deliver(api.collection(collectionId, page, perPage), listener);
    }

    private static void deliver(Call<List<Photo>> call, OnPhotosLoadedListener listener) {
        call.enqueue(new Callback<List<Photo>>() {
            @Override
            public void onResponse(Call<List<Photo>> call, Response<List<Photo>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.onComplete(response.body());
                } else {
                    listener.onError(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<List<Photo>> call, Throwable t) {
                listener.onError(t.toString());
            }
        });
    }

    interface Api {
        @GET("photos/random")
        Call<List<Photo>> random(@Query("collections") String collections, @Query("featured") Boolean featured,
                                 @Query("username") String username, @Query("query") String query,
                                 @Query("w") Integer width, @Query("h") Integer height,
                                 @Query("orientation") String orientation, @Query("count") Integer count);

        @GET("collections/{id}/photos")
        Call<List<Photo>> collection(@Path("id") String id, @Query("page") Integer page, @Query("per_page") Integer perPage);
    }

    public interface OnCollectionsLoadedListener {
        void onComplete(List<Collection> collections);

        void onError(String errorText);
    }

    public interface OnPhotosLoadedListener {
        void onComplete(List<Photo> photos);

        void onError(String errorText);
    }

    public interface OnSearchCompleteListener {
        void onComplete(SearchResults results);

        void onError(String errorText);
    }
}
