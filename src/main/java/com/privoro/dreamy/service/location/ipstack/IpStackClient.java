/*
 * Builds a Retrofit proxy for IpStackApi once, in the constructor, and reuses it with the stored
 * access key for every lookup. Gson decodes the responses, mapping underscore JSON names to
 * camel-case fields.
 */
package com.privoro.dreamy.service.location.ipstack;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IpStackClient {

    private String apiKey;
    private IpStackApi api;

    public IpStackClient(String apiKey) {
        this.apiKey = apiKey;

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("ipstack.api.url", "http://api.ipstack.com/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(IpStackApi.class);
    }

    public void lookup(Callback<IPInfo> callback) {
        // enqueue runs the request asynchronously and reports to the callback instead of returning
        // a result.
        api.checkIp(apiKey).enqueue(callback);
    }
}
