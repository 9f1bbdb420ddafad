/*
 * Builds one Retrofit proxy at construction time and uses it to send asynchronous observation
 * requests for a coordinate. The proxy uses a default OkHttp client and Gson conversion into
 * WeatherReport. The app id and code given to the constructor are reused on every request.
 */
package com.privoro.dreamy.service.weather.here;

import com.privoro.dreamy.service.location.GeoPoint;

import okhttp3.OkHttpClient;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HereWeatherClient {
    /**
     * Read once when the class loads, so the here.weather.url system property must be set before
     * first use; Retrofit rejects a base URL that lacks a trailing slash.
     */
    private static final String BASE_URL = System.getProperty("here.weather.url", "https://weather.api.here.com/weather/1.0/");

    private String mAppId, appCode;
    private HereWeatherApi api;

    public HereWeatherClient(String appId, String appCode) {
        mAppId = appId;
        this.appCode = appCode;

        OkHttpClient httpClient
                = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(HereWeatherApi.class);
    }

    /**
     * Returns at once; success or failure reaches the caller only through callback, and useMetric
     * becomes the metric query parameter.
     */
    public void fetchReport(GeoPoint location, boolean useMetric, Callback<WeatherReport> callback) {
        api.fetchObservation(mAppId, appCode,
                location.getLatitude(), location.getLongitude(), useMetric)
                .enqueue(callback);
    }
}
