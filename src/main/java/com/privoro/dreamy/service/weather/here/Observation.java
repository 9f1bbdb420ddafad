/*
 * Gson target for one weather observation: each JSON key fills the public field of the same name.
 * Most values are kept as the raw strings from the response, so callers parse numbers themselves.
 * Only activeAlerts and ageMinutes are read as numbers.
 */
package com.privoro.dreamy.service.weather.here;

import androidx.annotation.Keep;

@Keep
public class Observation {
    public String skyInfo;
    public String skyDescription;
    public String snowCover;
    public String temperature;
    public String rainFall;
    public String uvIndex;
    public String description;
    public String uvDesc;
    public String daySegment;
    public String highTemperature;
    public String lowTemperature;
    public String barometerTrend;
    public String dewPoint;
    public String windDescShort;
    public String windSpeed;
    public String beaufortScale;
    public String daylight;
    public String humidity;
    public String barometerPressure;
    public String temperatureDesc;
    public String beaufortDescription;
    public String comfort;
    public String windDesc;
    public String iconLink;
    public String iconName;
    public String airDescription;
    public String airInfo;
    public String windDirection;
    public String snowFall;
    /**
     * Numeric field: a missing key leaves 0, and a non-numeric value makes Gson fail the whole
     * parse.
     */
    public double activeAlerts;
    public String icon;
    public String precipitationProbability;
    public String precipitationDesc;
    public String precipitation1H;
    public String precipitation3H;
    public String precipitation6H;
    public String precipitation12H;
    public String precipitation24H;
    /**
     * Same numeric rule as activeAlerts; a report without this key shows 0 minutes.
     */
    public double ageMinutes;

    /**
     * For logging: prints only the description, temperature, icon and age fields, not the full
     * record.
     */
    @Override
    public String toString() {
        return "Observation{" +
                "description='" + description + '\'' +
                ", temperature='" + temperature + '\'' +
                ", temperatureDesc='" + temperatureDesc + '\'' +
                ", icon='" + icon + '\'' +
                ", iconName='" + iconName + '\'' +
                ", ageMinutes=" + ageMinutes +
                '}';
    }
}
