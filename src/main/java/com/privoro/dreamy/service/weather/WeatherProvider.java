/*
 * Turns a GeoPoint into a Weather by asking HereWeatherClient for a report and reducing it to one
 * condition and one temperature. One eagerly created instance owns the client, which is built with
 * the app id and app code. fetchWeather takes the first observation of the first reported
 * location, toWeather parses its temperature, and toCondition maps its icon name onto
 * Weather.Condition. The caller learns the outcome through ResultCallback, receiving either a
 * Weather or an error.
 */
package com.privoro.dreamy.service.weather;

import com.privoro.dreamy.util.Logger;
import com.privoro.dreamy.util.callback.ResultCallback;
import com.privoro.dreamy.service.location.GeoPoint;
import com.privoro.dreamy.service.weather.here.HereWeatherClient;
import com.privoro.dreamy.service.weather.here.LocationObservation;
import com.privoro.dreamy.service.weather.here.Observation;
import com.privoro.dreamy.service.weather.here.WeatherReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.privoro.dreamy.service.weather.Weather.Condition.*;

public class WeatherProvider {

    private static WeatherProvider instance = new WeatherProvider();

    private HereWeatherClient hereService;

    public static WeatherProvider getInstance() {
        return instance;
    }

    /**
     * The app id and app code are read once, when the singleton builds its HereWeatherClient.
     */
    private static String getAppId() {
        return "YOUR_HERE_APP_ID";
    }

    private static String getAppCode() {
        return "YOUR_HERE_APP_CODE";
    }

    private WeatherProvider() {
        hereService = new HereWeatherClient(getAppId(), getAppCode());
    }

    /**
     * Fetches current weather at given geographic location.
     */
    public void fetchWeather(GeoPoint geoPoint, final boolean metric, final ResultCallback<Weather> callback) {
        // The metric flag goes to the client with the request, but the Weather built later takes
        // its unit from the report's own metric field, not from this argument.
        hereService.fetchReport(geoPoint, metric, new Callback<WeatherReport>() {
            @Override
            public void onResponse(Call<WeatherReport> call, Response<WeatherReport> response) {
                // A non-2xx response gives a null body and so ends in the generic error below. An
                // empty location list, an empty observation list and an observation that toWeather
                // cannot convert end there too.
                WeatherReport weatherReport = response.body();

                if (weatherReport != null) {
                    List<LocationObservation> observations = weatherReport.observations.location;

                    if (!observations.isEmpty()) {
                        // Only the first location, and below it that location's first observation,
                        // is used; any further entries are ignored.
                        LocationObservation locationObservation = observations.get(0);
                        Logger.debug("Weather info: " + locationObservation);

                        List<Observation> reports = locationObservation.observation;
                        if (!reports.isEmpty()) {
                            Observation observation = reports.get(0);

                            // weatherReport.metric records which unit the temperature text is in,
                            // so Weather converts correctly when a caller later asks for the other
                            // unit.
                            Weather weather = toWeather(observation, weatherReport.metric);
                            if (weather != null) {
                                callback.onFinish(weather, null);
                                return;
                            }
                        }
                    }
                }

                callback.onFinish(null, new RuntimeException("Unexpected result!"));
            }

            @Override
            public void onFailure(Call<WeatherReport> call, Throwable t) {
                // Transport and decoding failures are forwarded unchanged.
                callback.onFinish(null, t);
            }
        });
    }

    /**
     * Logs and returns null when either the icon name or the temperature cannot be understood, and
     * fetchWeather turns that null into its error result.
     */
    private Weather toWeather(Observation observation, boolean metric) {
        Weather.Condition condition = toCondition(observation.iconName);
        if (condition == null) {
            Logger.warning("Can't detect weather state!");
            return null;
        }

        // Guava's Doubles.tryParse returns null instead of throwing for text that is not a number,
        // so "21.5" yields 21.5, while "n/a" yields null and the logged error.
        Double temperature = com.google.common.primitives.Doubles.tryParse(observation.temperature);
        if (temperature == null) {
            Logger.error("Unexpected value of 'temperature': " + observation.temperature);
            return null;
        }

        return new Weather(condition, temperature, metric);
    }

    /**
     * Maps an icon name from the weather report to a condition; returns null for unknown names.
     */
    private Weather.Condition toCondition(String iconName) {
        // Java throws NullPointerException when switching on a null String, so a missing icon name
        // never reaches the default branch.
        Logger.debug("Weather state: " + iconName);
        // Matching is exact and case-sensitive, and many names share one condition. Night variants
        // are kept apart only for clear and partly cloudy skies, the only conditions that have
        // separate day and night values.
        switch (iconName) {
            case "sunny":
            case "clear":
            case "mostly_sunny":
            case "mostly_clear":
            case "passing_clounds":
            case "clearing_skies":
                return CLEAR_DAY;

            case "night_clear":
            case "night_clearing_skies":
            case "night_mostly_clear":
            case "night_passing_clouds":
                return CLEAR_NIGHT;

            case "a_mixture_of_sun_and_clouds":
            case "breaks_of_sun_late":
            case "broken_clouds":
            case "decreasing_cloudiness":
            case "increasing_cloudiness":
            case "more_clouds_than_sun":
            case "more_sun_than_clouds":
            case "partly_cloudy":
            case "partly_sunny":
            case "scattered_clouds":
            case "mostly_cloudy":
                return PARTLY_CLOUDY_DAY;

            case "night_broken_clouds":
            case "night_decreasing_cloudiness":
            case "night_partly_cloudy":
            case "night_scattered_clouds":
            case "night_mostly_cloudy":
                return PARTLY_CLOUDY_NIGHT;

            // Day and night overcast names share CLOUDY because the enum has no night form of it.
            case "afternoon_clouds":
            case "cloudy":
            case "high_clouds":
            case "high_level_clouds":
            case "low_clouds":
            case "morning_clouds":
            case "overcast":

            case "night_afternoon_clouds":
            case "night_high_clouds":
            case "night_high_level_clouds":
            case "night_morning_clouds":
                return CLOUDY;

            // Light showers and drizzle, by day or night, count as RAIN. The next two groups also
            // return RAIN, so the intensity of the rain is not kept.
            case "a_few_showers":
            case "drizzle":
            case "light_rain":
            case "light_rain_early":
            case "light_rain_late":
            case "light_showers":
            case "passing_showers":
            case "scattered_showers":
            case "sprinkles":
            case "sprinkles_early":
            case "sprinkles_late":

            case "night_a_few_showers":
            case "night_light_showers":
            case "night_passing_showers":
            case "night_scattered_showers":
            case "night_sprinkles":
                return RAIN;

            // Moderate rain and shower names, again mapped to RAIN.
            case "night_rain_showers":
            case "night_showers":
            case "numerous_showers":
            case "rain":
            case "rain_early":
            case "rain_late":
            case "rain_showers":
            case "showers":
            case "showers_early":
            case "showers_late":
            case "showery":
                return RAIN;

            // Heavy rain and flooding also fall into RAIN.
            case "flash_floods":
            case "flood":
            case "heavy_rain":
            case "heavy_rain_early":
            case "heavy_rain_late":
            case "lots_of_rain":
            case "tons_of_rain":
                return RAIN;

            // Every thunderstorm name becomes THUNDERSTORM, whatever its timing or spread.
            case "a_few_tstorms":
            case "isolated_tstorms":
            case "isolated_tstorms_late":
            case "night_a_few_tstorms":
            case "night_isolated_tstorms":
            case "night_scattered_tstorms":
            case "night_tstorms":
            case "night_widely_scattered_tstorms":
            case "scattered_tstorms":
            case "scattered_tstorms_late":
            case "severe_thunderstorms":
            case "strong_thunderstorms":
            case "thundershowers":
            case "thunderstorms":
            case "tstorms":
            case "tstorms_early":
            case "tstorms_late":
            case "widely_scattered_tstorms":
                return THUNDERSTORM;

            // Anything that lowers visibility, including haze, smoke and dust or sand storms, is
            // shown as FOG.
            case "dense_fog":
            case "duststorm":
            case "early_fog":
            case "early_fog_followed_by_sunny_skies":
            case "fog":
            case "haze":
            case "hazy_sunshine":
            case "ice_fog":
            case "light_fog":
            case "low_level_haze":
            case "night_haze":
            case "night_low_level_haze":
            case "night_smoke":
            case "sandstorm":
            case "smoke":
                return FOG;

            // Mixed or changing precipitation is reported as SLEET, including rain turning to snow
            // and snow turning to rain.
            case "an_icy_mix_changing_to_rain":
            case "an_icy_mix_changing_to_snow":
            case "freezing_rain":
            case "heavy_mixture_of_precip":
            case "icy_mix":
            case "icy_mix_early":
            case "icy_mix_late":
            case "light_freezing_rain":
            case "light_icy_mix_early":
            case "light_icy_mix_late":
            case "light_mixture_of_precip":
            case "mixture_of_precip":
            case "rain_changing_to_an_icy_mix":
            case "rain_changing_to_snow":
            case "sleet":
            case "snow_changing_to_an_icy_mix":
            case "snow_changing_to_rain":
            case "snow_rain_mix":
                return SLEET;

            // Only the single name hail maps to HAIL.
            case "hail":
                return HAIL;

            // All snow, flurry and blizzard names become SNOW, whatever the amount or timing.
            case "blizzard":
            case "flurries_early":
            case "flurries_late":
            case "heavy_snow":
            case "heavy_snow_early":
            case "heavy_snow_late":
            case "light_snow":
            case "light_snow_early":
            case "light_snow_late":
            case "light_snow_showers":
            case "moderate_snow":
            case "scattered_flurries":
            case "snow":
            case "snowstorm":
            case "snow_early":
            case "snow_flurries":
            case "snow_late":
            case "snow_showers":
            case "snow_showers_early":
            case "snow_showers_late":
                return SNOW;

            // Hurricanes and tropical storms share the TORNADO condition.
            case "hurricane":
            case "tornado":
            case "tropical_storm":
                return TORNADO;

            // Any name not listed, including one that differs only in case, is logged and returns
            // null. toWeather then logs a warning and fetchWeather reports its error.
            default:
                Logger.error("Unexpected value of 'iconName': " + iconName);
                return null;
        }
    }
}
