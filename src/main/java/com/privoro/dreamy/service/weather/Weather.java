/*
 * Immutable snapshot of a weather condition and a temperature, stored with the unit it was
 * recorded in and converted between Celsius and Fahrenheit when read.
 */
package com.privoro.dreamy.service.weather;

public class Weather {

    public enum Condition {
        CLEAR_DAY, CLEAR_NIGHT, RAIN, SNOW, SLEET, WIND, FOG, CLOUDY, PARTLY_CLOUDY_DAY, PARTLY_CLOUDY_NIGHT,
        HAIL, THUNDERSTORM, TORNADO
    }

    private Condition condition;
    private double temperature;
    private boolean metric;

    public Weather(Condition condition, double temperature, boolean metric) {
        this.condition = condition;
        this.temperature = temperature;
        this.metric = metric;
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * Returns the stored value when the units match and converts otherwise. For example, 20 stored
     * as metric and read as Fahrenheit gives 20 × 1.8 + 32 = 68, and 68 stored as imperial and
     * read as metric gives (68 − 32) × 5/9 = 20.
     */
    public double getTemperature(boolean wantMetric) {
        if (this.metric == wantMetric) {
            return temperature;
        } else if (this.metric) {
            return temperature * 1.8 + 32;
        } else {
            return (temperature - 32) * 0.5555555555555556;
        }
    }

    @Override
    public String toString() {
        return "Weather{" +
                "mState=" + condition +
                ", mTemperature=" + temperature +
                '}';
    }
}
