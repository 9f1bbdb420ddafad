/*
 * Root Gson type for an observation response, holding the observations, the feed creation text and
 * the unit flag.
 */
package com.privoro.dreamy.service.weather.here;

import androidx.annotation.Keep;

@Keep
public class WeatherReport {
    public Observations observations;
    public String feedCreation;
    /**
     * Defaults to false when the key is absent.
     */
    public boolean metric;

    @Override
    public String toString() {
        return "WeatherReport{" +
                "observations=" + observations +
                ", feedCreation='" + feedCreation + '\'' +
                ", metric=" + metric +
                '}';
    }
}
