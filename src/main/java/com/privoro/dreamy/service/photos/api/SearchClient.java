/*
 * Wraps two Retrofit interfaces for the Unsplash API, photo search and a user's collections,
 * behind callback methods that use the Unsplash library's listener types. The constructor builds
 * one OkHttp client and one Retrofit instance, so both interfaces share the key header, base URL
 * and Gson conversion. Each method enqueues its call asynchronously and reports one outcome to the
 * listener: the parsed body when the response succeeded and has a body, otherwise an error string.
 */
package com.privoro.dreamy.service.photos.api;

import com.kc.unsplash.Unsplash;
import com.kc.unsplash.models.Collection;
import com.kc.unsplash.models.SearchResults;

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

        // The unsplash.api.url system property can redirect every call, and the tests point it at
        // a local server; Retrofit rejects a base URL that does not end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("unsplash.api.url", "https://api.unsplash.com/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        photoSearchApi = retrofit.create(PhotoSearchApi.class);
        userCollectionsApi = retrofit.create(UserCollectionsApi.class);
    }

    public void searchPhotos(String query, int page, int perPage, String orientation, String collections,
                             final Unsplash.OnSearchCompleteListener listener) {
        photoSearchApi.searchPhotos(query, page, perPage, orientation, collections)
                .enqueue(new Callback<SearchResults>() {
                    @Override
                    public void onResponse(Call<SearchResults> call, Response<SearchResults> response) {
                        // A 2xx reply with no body also counts as an error, so onComplete never
                        // receives null; the error text is the status code and reason, such as
                        // "403 Forbidden".
                        if (response.isSuccessful() && response.body() != null) {
                            listener.onComplete(response.body());
                        } else {
                            listener.onError(response.code() + " " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchResults> call, Throwable t) {
                        // Network errors, cancellation and a body Gson cannot convert end up here;
                        // the listener gets the throwable's class name and message.
                        listener.onError(t.toString());
                    }
                });
    }

    /**
     * Same flow as searchPhotos, for one page of the collections a user owns.
     */
    public void searchCollections(String username, int page, int perPage, final Unsplash.OnCollectionsLoadedListener listener) {
        userCollectionsApi.getUserCollections(username, page, perPage)
                .enqueue(new Callback<List<Collection>>() {
                    @Override
                    public void onResponse(Call<List<Collection>> call, Response<List<Collection>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            listener.onComplete(response.body());
                        } else {
                            listener.onError(response.code() + " " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Collection>> call, Throwable t) {
                        listener.onError(t.toString());
                    }
                });
    }
}
