/*
 * Plain data holder for one location of a weather observation reply; its public fields are filled
 * by name, @Keep keeps them through shrinking, and toString shows all three fields for logs.
 */
package com.privoro.dreamy.service.weather.here;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LocationObservation {
    public String country;
    public String city;
    /**
     * The observations at this location, newest first.
     */
    public List<Observation> observation;

    @Override
    public String toString() {
        return "LocationObservation{" +
                "country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", observation=" + observation +
                '}';
    }
}
