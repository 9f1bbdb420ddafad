/*
 * Builds the Leanback preference screen from XML and then applies two extra steps. For the
 * unsplash.com source, or when no source is set, the category and search-term settings cancel each
 * other: saving one clears the other. Category choices come from JsonFileStore, with names as
 * labels and ids as stored values. If no categories load, the category preference is disabled.
 */
package com.privoro.dreamy.ui;

import android.os.Bundle;

import androidx.leanback.preference.LeanbackPreferenceFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import com.google.common.collect.Lists;
import com.privoro.dreamy.R;
import com.privoro.dreamy.base.JsonFileStore;
import com.privoro.dreamy.media.Category;
import com.privoro.dreamy.util.AppSettings;
import com.privoro.dreamy.util.MultiSelectSummaryProvider;

import java.util.HashSet;
import java.util.List;

public class PreferencesFragment extends LeanbackPreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        setupPreferences();
    }

    private void setupPreferences() {
        linkCategoryAndSearch();
        populateCategories();
    }

    // Categories and search term are mutually exclusive for the default source
    private void linkCategoryAndSearch() {
        // A null source id is handled the same as unsplash.com.
        String source = AppSettings.getInstance(getActivity()).getMediaSourceId();

        if (source == null || source.equals("unsplash.com")) {
            MultiSelectListPreference pref = findPreference(getString(R.string.setting_categories_key));
            EditTextPreference searchPref = findPreference(getString(R.string.setting_search_term_key));
            // Both listeners return true, so the new value is still saved after the other
            // preference is cleared.
            pref.setOnPreferenceChangeListener(
                    (preference, newValue) -> clearSearchText(searchPref, preference, newValue));
            searchPref.setOnPreferenceChangeListener(
                    (preference, newValue) -> resetCategories(pref, preference, newValue));
        }
    }

    private static boolean clearSearchText(EditTextPreference pref, Preference prefs, Object newValue) {
        // Setting null text clears the search term that was saved.
        pref.setText(null);
        return true;
    }

    private static boolean resetCategories(MultiSelectListPreference pref, Preference prefs, Object newValue) {
        // Disabling and then re-enabling leaves the preference enabled. Each change makes it
        // notify its views, so the cleared selection shows.
        pref.setValues(new HashSet<>());
        pref.setEnabled(false);
        pref.setEnabled(true);
        return true;
    }

    private void populateCategories() {
        MultiSelectListPreference pref = findPreference(getString(R.string.setting_categories_key));
        JsonFileStore store = JsonFileStore.getInstance();
        List<Category> categories = store.loadCategories(getActivity());

        // A null or empty list disables the preference instead of showing an empty picker.
        if (categories == null || categories.isEmpty()) {
            pref.setEnabled(false);
        } else {
            // Names and ids come from the same list in the same order, so entry i is stored as id
            // i.
            List<CharSequence> names = Lists.transform(categories, Category::getName);
            List<CharSequence> ids = Lists.transform(categories, Category::getId);
            pref.setEntries(names.toArray(new CharSequence[0]));
            pref.setEntryValues(ids.toArray(new CharSequence[0]));
            // The summary comes from MultiSelectSummaryProvider, given "Top Wallpapers" as its
            // label.
            pref.setSummaryProvider(new MultiSelectSummaryProvider("Top Wallpapers"));
        }
    }
}
