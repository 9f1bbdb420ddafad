// Stands in for the Unsplash client library's photo API: random photos and collection photos,
// fetched over HTTP and delivered to its listeners on the main thread.
package com.b.a;

import com.b.a.b.h;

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

public class a_2 {
    private final Api api;

    public a_2(String accessKey) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Client-ID " + accessKey).build()))
                .build();
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("unsplash.api.url", "https://api.unsplash.com/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    public void a(String collections, boolean featured, String username, String query, Integer width,
                  Integer height, String orientation, Integer count, b_2 listener) {
        deliver(api.random(collections, featured, username, query, width, height, orientation, count), listener);
    }

    public void a(String collectionId, int page, int perPage, b_2 listener) {
        deliver(api.collection(collectionId, page, perPage), listener);
    }

    private static void deliver(Call<List<h>> call, b_2 listener) {
        call.enqueue(new Callback<List<h>>() {
            @Override
            public void onResponse(Call<List<h>> call, Response<List<h>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.U(response.body());
                } else {
                    listener.onError(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<List<h>> call, Throwable t) {
                listener.onError(t.toString());
            }
        });
    }

    interface Api {
        @GET("photos/random")
        Call<List<h>> random(@Query("collections") String collections, @Query("featured") boolean featured,
                             @Query("username") String username, @Query("query") String query,
                             @Query("w") Integer width, @Query("h") Integer height,
                             @Query("orientation") String orientation, @Query("count") Integer count);

        @GET("collections/{id}/photos")
        Call<List<h>> collection(@Path("id") String id, @Query("page") int page, @Query("per_page") int perPage);
    }

    public interface a_3 {
        void U(List<com.b.a.b.c_2> collections);

        void onError(String errorText);
    }

    public interface b_2 {
        void U(List<h> photos);

        void onError(String errorText);
    }

    public interface c_2 {
        void a(com.b.a.b.k result);

        void onError(String errorText);
    }
}
