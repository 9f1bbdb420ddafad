/*
 * Retrofit description of the IP lookup call: a GET to check, with the key sent as the access_key
 * query parameter.
 */
package com.privoro.dreamy.service.location.ipstack;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IpStackApi {

    @GET("check")
    Call<IPInfo> checkIp(
            @Query("access_key") String apiKey);
}
