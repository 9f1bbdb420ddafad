/*
 * Finds the device's approximate position from its public IP address through the ipstack service
 * and returns it as a GeoPoint tagged with the country code. One eagerly created instance owns an
 * IpStackClient built with the access key. fetchLocation turns the asynchronous Retrofit result
 * into a ResultCallback call carrying either a point or an error.
 */
package com.privoro.dreamy.service.location;

import com.privoro.dreamy.util.Logger;
import com.privoro.dreamy.util.callback.ResultCallback;
import com.privoro.dreamy.service.location.ipstack.IPInfo;
import com.privoro.dreamy.service.location.ipstack.IpStackClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationProvider {

    private static LocationProvider instance = new LocationProvider();

    private IpStackClient ipStackClient;

    public static LocationProvider getInstance() {
        return instance;
    }

    private static String getAccessKey() {
        return "YOUR_IPSTACK_ACCESS_KEY";
    }

    private LocationProvider() {
        ipStackClient = new IpStackClient(getAccessKey());
    }

    /**
     * Fetches current geographic location.
     */
    public void fetchLocation(final ResultCallback<GeoPoint> callback) {
        ipStackClient.lookup(new Callback<IPInfo>() {
            @Override
            public void onResponse(Call<IPInfo> call, Response<IPInfo> response) {
                // Retrofit gives a null body for a non-2xx response, so an HTTP error ends in the
                // "Unexpected result!" error below, as does a body that lacks either coordinate.
                IPInfo ipInfo = response.body();
                if (ipInfo != null) {
                    Logger.debug("IP Info: " + ipInfo);

                    Double latitude = ipInfo.latitude;
                    Double longitude = ipInfo.longitude;

                    if (latitude != null && longitude != null) {
                        GeoPoint geoPoint = new GeoPoint(latitude, longitude);
                        geoPoint.setCountryCode(ipInfo.countryCode);
                        callback.onFinish(geoPoint, null);
                        return;
                    }
                }

                callback.onFinish(null, new RuntimeException("Unexpected result!"));
            }

            @Override
            public void onFailure(Call<IPInfo> call, Throwable t) {
                // Network and decoding failures are passed on unchanged as the error argument.
                callback.onFinish(null, t);
            }
        });
    }
}
