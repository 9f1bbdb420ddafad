/*
 * Holds a latitude/longitude pair plus an optional country code, converts the pair to and from a
 * small JSON object, and decides whether temperatures are shown in Celsius. The country code is
 * set after construction and is not written to the JSON, so a point restored by fromJson reports
 * Celsius until setCountryCode is called again.
 */
package com.privoro.dreamy.service.location;

import com.google.common.collect.Lists;
import com.privoro.dreamy.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoPoint {

    /**
     * Null or empty input returns null without logging. A malformed string, a missing key or a
     * non-numeric value makes JSONObject throw, and that exception is logged before null is
     * returned.
     */
    public static GeoPoint fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            double latitude = jsonObject.getDouble("latitude");
            double longitude = jsonObject.getDouble("longitude");
            return new GeoPoint(latitude, longitude);

        } catch (JSONException e) {
            Logger.logErrorException(e);
            return null;
        }
    }

    private double latitude, longitude;
    private String countryCode;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Returns true when the country code is unknown or not one of the codes of countries that
     * measure temperature in Fahrenheit.
     */
    public boolean usesCelsius() {
        if (countryCode == null) {
            return true;
        }
        // Upper-casing lets a lower-case code such as "us" match the list.
        return !Lists.newArrayList("BS", "BZ", "KY", "PW", "US", "PR", "GU", "VI").contains(countryCode.toUpperCase());
    }

    @Override
    public String toString() {
        // String.valueOf makes the first operand a String, so the comma is appended as text rather
        // than added to the double as a number; 40.5 and -3.25 give "40.5,-3.25".
        return String.valueOf(latitude) + ',' + longitude;
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            return jsonObject.toString();

        } catch (JSONException e) {
            Logger.logErrorException(e);
            return null;
        }
    }
}
