/*
 * Tests, under Robolectric, how AppSettings maps values in the default SharedPreferences. Each
 * test writes raw strings or booleans through prefs, or calls a setter, and then checks the
 * getters. The tests cover fallbacks for unparsable or wrongly cased values, exact matching of the
 * Celsius value, onboarding under two keys, and a weather location that round-trips and clears.
 * The assertions on defaults assume each test starts with an empty store.
 */
package com.privoro.dreamy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privoro.dreamy.R;
import com.privoro.dreamy.media.Resolution;
import com.privoro.dreamy.service.location.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final AppSettings settings = AppSettings.getInstance(context);

    @Test
    public void unparsableValuesFallBackToDefaults() {
        prefs.edit()
                .putString(context.getString(R.string.setting_show_image_interval_key), "often")
                .putString(context.getString(R.string.setting_refresh_images_interval_key), "15")
                .putString("media_quality", "uhd")
                .apply();

        // "often" does not parse, so the default 30 is returned, while the stored string "15"
        // reads back as the int 15.
        assertEquals(30, settings.getShowImageIntervalSeconds());
        assertEquals(15, settings.getRefreshImagesIntervalMinutes());
        // Matching is case-sensitive: "uhd" falls back to HD, while "UHD" selects UHD.
        assertEquals(Resolution.HD, settings.getMediaQuality());
        prefs.edit().putString("media_quality", "UHD").apply();
        assertEquals(Resolution.UHD, settings.getMediaQuality());
    }

    @Test
    public void onlyTheExactCelsiusValueMeansCelsius() {
        assertTrue(settings.isTemperatureCelsius());
        String key = context.getString(R.string.setting_temperature_unit_key);
        // An upper-cased Celsius value no longer matches exactly, so it reads as not Celsius.
        prefs.edit().putString(key, context.getString(R.string.value_celsius).toUpperCase()).apply();
        assertFalse(settings.isTemperatureCelsius());
        settings.setTemperatureCelsius(true);
        assertTrue(settings.isTemperatureCelsius());
    }

    @Test
    public void onboardingCountsAsDoneUnderEitherKey() {
        assertFalse(settings.isOnboardingCompleted());
        prefs.edit().putBoolean("onboardingCompleted", true).apply();
        assertTrue(settings.isOnboardingCompleted());
        // clear() removes the literal key, so the last true can only come from what the setter
        // wrote.
        prefs.edit().clear().apply();
        settings.setOnboardingCompleted(true);
        assertTrue(settings.isOnboardingCompleted());
    }

    @Test
    public void weatherLocationRoundTripsAndClears() {
        assertNull(settings.getWeatherLocation());
        settings.setWeatherLocation(new GeoPoint(52.52, 13.405));
        // The two coordinates come back joined by a comma, in constructor order.
        assertEquals("52.52,13.405", settings.getWeatherLocation().toString());
        settings.setWeatherLocation(null);
        assertNull(settings.getWeatherLocation());
    }
}
