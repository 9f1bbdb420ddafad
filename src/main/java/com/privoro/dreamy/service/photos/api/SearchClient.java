package com.privoro.dreamy.service.photos.api;

import com.b.a.a_2;
import com.b.a.b.c_2;
import com.b.a.b.k;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchClient {

    private PhotoSearchApi photoSearchApi;
    private UserCollectionsApi userCollectionsApi;

    public SearchClient(String accessKey) {
        // Unsplash expects the access key in the Authorization header of every request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Client-ID " + accessKey)
                        .build()))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("unsplash.api.url", "https://api.unsplash.com/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        photoSearchApi = retrofit.create(PhotoSearchApi.class);
        userCollectionsApi = retrofit.create(UserCollectionsApi.class);
    }

    public void searchPhotos(String query, int page, int perPage, String orientation, String collections,
                             final a_2.c_2 listener) {
        photoSearchApi.searchPhotos(query, page, perPage, orientation, collections)
                .enqueue(new Callback<k>() {
                    @Override
                    public void onResponse(Call<k> call, Response<k> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            listener.a(response.body());
                        } else {
                            listener.onError(response.code() + " " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<k> call, Throwable t) {
                        listener.onError(t.toString());
                    }
                });
    }

    public void searchCollections(String username, int page, int perPage, final a_2.a_3 listener) {
        userCollectionsApi.getUserCollections(username, page, perPage)
                .enqueue(new Callback<List<c_2>>() {
                    @Override
                    public void onResponse(Call<List<c_2>> call, Response<List<c_2>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            listener.U(response.body());
                        } else {
                            listener.onError(response.code() + " " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<c_2>> call, Throwable t) {
                        listener.onError(t.toString());
                    }
                });
    }
}
