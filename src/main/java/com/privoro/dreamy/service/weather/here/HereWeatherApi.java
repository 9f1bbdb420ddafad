/*
 * Declares the single Retrofit GET call for the latest weather observation at a coordinate, with
 * credentials and units sent as query parameters.
 */
package com.privoro.dreamy.service.weather.here;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HereWeatherApi {
    /**
     * The fixed query asks for observations with one per location; Retrofit appends the method's
     * parameters after it.
     */
    @GET("report.json?product=observation&oneobservation=true")
    Call<WeatherReport> fetchObservation(
            @Query("app_id") String appId,
            @Query("app_code") String appCode,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("metric") Boolean metric);
}
