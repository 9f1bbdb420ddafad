/*
 * Gson-filled model of the IP lookup response; IpStackClient's underscore naming policy maps keys
 * such as country_code onto these camel-case fields.
 */
package com.privoro.dreamy.service.location.ipstack;

import androidx.annotation.Keep;

/**
 * Stops build-time shrinking from removing or renaming the fields, which Gson fills by reflection.
 */
@Keep
public class IPInfo {

    public String ip;
    public String countryCode;
    public String countryName;
    public String regionCode;
    public String regionName;
    public String city;
    public String zip;
    /**
     * These are boxed so that an absent coordinate stays null, which LocationProvider checks
     * before it builds a GeoPoint.
     */
    public Double latitude, longitude;

    @Override
    public String toString() {
        return "IPInfo{" +
                "ip='" + ip + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", countryName='" + countryName + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", regionName='" + regionName + '\'' +
                ", city='" + city + '\'' +
                ", zip='" + zip + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
