/*
 * Typed getters and setters over the app's default SharedPreferences, with fallbacks for values
 * that are missing or can't be parsed. Some keys come from string resources and others are
 * literals inside the methods. getInstance stores the context in a static field that every
 * accessor reads, so it must be called before any accessor, and each call replaces the stored
 * context. Writers use apply, which updates the in-memory preferences at once and saves to disk in
 * the background.
 */
package com.privoro.dreamy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.collect.Lists;
import com.privoro.dreamy.R;
import com.privoro.dreamy.media.Category;
import com.privoro.dreamy.media.Resolution;
import com.privoro.dreamy.service.location.GeoPoint;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressLint("StaticFieldLeak")
public class AppSettings {
	private static AppSettings instance = new AppSettings();
	private static Context appContext;

	public static AppSettings getInstance(Context context) {
		appContext = context;
		return instance;
	}

	private AppSettings() {
	}

	/**
	 * The setting is stored as a string and parsed, e.g. "45" gives 45, while non-numeric text
	 * falls back to the default resource, which must itself parse as an int.
	 */
	public int getShowImageIntervalSeconds() {
		String intervalKey = appContext.getString(R.string.setting_show_image_interval_key);
		String defaultIntervalValue = appContext.getString(R.string.value_seconds_30);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		String intervalValue = prefs.getString(intervalKey, defaultIntervalValue);

		int interval;
		try {
			interval = Integer.parseInt(intervalValue);
		} catch (NumberFormatException e) {
			interval = Integer.parseInt(defaultIntervalValue);
		}

		return interval;
	}

	/**
	 * Same parse-with-fallback as the image interval; the result is in minutes.
	 */
	public int getRefreshImagesIntervalMinutes() {
		String intervalKey = appContext.getString(R.string.setting_refresh_images_interval_key);
		String defaultIntervalValue = appContext.getString(R.string.value_minutes_30);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		String intervalValue = prefs.getString(intervalKey, defaultIntervalValue);

		int interval;
		try {
			interval = Integer.parseInt(intervalValue);
		} catch (NumberFormatException e) {
			interval = Integer.parseInt(defaultIntervalValue);
		}

		return interval;
	}

	public boolean isInteractiveScreensaver() {
		String isInteractiveKey = appContext.getString(R.string.setting_interactive_screensaver_key);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

		// Defaults to true when the preference was never written.
		return prefs.getBoolean(isInteractiveKey, true);
	}

	public List<Category> getCategories() {
		String categoriesKey = appContext.getString(R.string.setting_categories_key);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		Set<String> categoryIds = prefs.getStringSet(categoriesKey, null);

		if (categoryIds == null) {
			return Collections.emptyList();
		}

		// Lists.transform returns a lazy view, so each get builds a new Category from an empty
		// first argument and the id. The order follows the set's iteration order.
		return Lists.transform(Lists.newArrayList(categoryIds), AppSettings::toCategory);
	}

	private static Category toCategory(String id) {
		return new Category("", id);
	}

	public String getSearchTerm() {
		String searchTermKey = appContext.getString(R.string.setting_search_term_key);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		return prefs.getString(searchTermKey, "");
	}

	public boolean isOnboardingCompleted() {
		String onboardingCompletedKey = "onboarding_completed";

		// Reads both the snake_case key and its lowerCamel form onboardingCompleted, and returns
		// true if either is true; setOnboardingCompleted writes only the snake_case key.
		String key = com.google.common.base.CaseFormat.LOWER_UNDERSCORE.to(com.google.common.base.CaseFormat.LOWER_CAMEL, onboardingCompletedKey);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		boolean result = prefs.getBoolean(onboardingCompletedKey, false);
		result |= prefs.getBoolean(key, false);
		return result;
	}

	public void setOnboardingCompleted(boolean value) {
		String onboardingCompletedKey = "onboarding_completed";

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefs.edit()
				.putBoolean(onboardingCompletedKey, value)
				.apply();
	}

	public String getMediaSourceId() {
		String mediaSourceKey = "media_source_id";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Null when no source id has been stored.
		return prefs.getString(mediaSourceKey, null);
	}

	public void setMediaSourceId(String mediaSourceId) {
		String mediaSourceKey = "media_source_id";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefs.edit()
				.putString(mediaSourceKey, mediaSourceId)
				.apply();
	}

	public Date getLastCategoriesUpdateTime() {
		String lastCategoriesUpdateTimeKey = "last_categories_update_time";

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// An unset time reads as 0, the epoch, so it is older than any real update time.
		long milliseconds = prefs.getLong(lastCategoriesUpdateTimeKey, 0);
		return new Date(milliseconds);
	}

	public void setLastCategoriesUpdateTime(Date time) {
		String lastCategoriesUpdateTimeKey = "last_categories_update_time";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefs.edit()
				.putLong(lastCategoriesUpdateTimeKey, time.getTime())
				.apply();
	}

	public Resolution getMediaQuality() {
		String mediaQualityKey = "media_quality";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// The stored text must match a Resolution constant name exactly; empty or unknown text
		// falls back to HD.
		String mediaQualityValue = prefs.getString(mediaQualityKey, "");
		Resolution result;
		try {
			result = Resolution.valueOf(mediaQualityValue);
		} catch (IllegalArgumentException e) {
			result = Resolution.HD;
		}
		return result;
	}


	public boolean isWeatherEnabled() {
		String isWeatherEnabledKey = appContext.getString(R.string.setting_weather_enabled_key);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

		return prefs.getBoolean(isWeatherEnabledKey, false);
	}

	public boolean isTemperatureCelsius() {
		String temperatureUnitKey = appContext.getString(R.string.setting_temperature_unit_key);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		String celsiusValue = appContext.getString(R.string.value_celsius);
		String temperatureUnit = prefs.getString(temperatureUnitKey, celsiusValue);
		// Any stored value other than the Celsius resource string counts as not Celsius.
		return temperatureUnit.equals(celsiusValue);
	}

	public void setTemperatureCelsius(boolean value) {
		String temperatureUnitKey = appContext.getString(R.string.setting_temperature_unit_key);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		String celsiusValue = appContext.getString(R.string.value_celsius);
		String fahrenheitValue = appContext.getString(R.string.value_fahrenheit);
		String newValue = value ? celsiusValue : fahrenheitValue;
		prefs.edit().putString(temperatureUnitKey, newValue).apply();
	}

	public GeoPoint getWeatherLocation() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		String json = prefs.getString("weather_location", "");
		return GeoPoint.fromJson(json);
	}

	public void setWeatherLocation(GeoPoint location) {
		// A null location stores null, which putString treats as removing the key, so the getter
		// then passes "" to GeoPoint.fromJson.
		String json = location == null ? null : location.toJson();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefs.edit().putString("weather_location", json).apply();
	}
}
