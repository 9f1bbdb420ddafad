/*
 * Gson wrapper for the observations object, holding one entry per location.
 */
package com.privoro.dreamy.service.weather.here;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Observations {
    /**
     * Stays null if the response has no location array.
     */
    public List<LocationObservation> location;

    @Override
    public String toString() {
        return "Observations{" +
                "location=" + location +
                '}';
    }
}
