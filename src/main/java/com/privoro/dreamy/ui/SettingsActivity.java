/*
 * Activity that shows the Leanback settings fragment from its layout, with an optional dimmed
 * theme chosen by an intent extra. The nested SettingsFragment opens PreferencesFragment as the
 * root screen. It routes preference-linked fragments and nested screens into its own panels. Back
 * first pops those nested panels and leaves the activity only when none remain.
 */
package com.privoro.dreamy.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.leanback.preference.LeanbackSettingsFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragment;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceScreen;

import com.privoro.dreamy.R;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();

        // Assumes the layout always contains the settings fragment under this id.
        Fragment f = manager.findFragmentById(R.id.settingsFragment);
        FragmentManager cm = f.getChildFragmentManager();
        // Pushed preference panels live in the child manager. Popping one consumes Back, so the
        // user goes up a level instead of leaving.
        if (cm.popBackStackImmediate())
            return;

        super.onBackPressed();
    }

    private void setupContent() {
        // The theme is set before setContentView so the dim style applies to the inflated layout.
        if (getIntent().getBooleanExtra("dimEnabled", false)) {
            setTheme(R.style.SettingsActivityTheme_WithDim);
        }

        setContentView(R.layout.activity_settings);
    }

    public static class SettingsFragment extends LeanbackSettingsFragment {
        @Override
        public void onPreferenceStartInitialScreen() {
            // The first screen is always a new PreferencesFragment with no root key, showing the
            // top of the XML.
            startPreferenceFragment(new PreferencesFragment());
        }

        @Override
        public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
            // Builds the fragment class named by the preference with its extras. The caller is set
            // as target so the new fragment can reach it. Preference and dialog fragments open in
            // the settings panel, and any other fragment opens full screen.
            Fragment f = Fragment.instantiate(getActivity(), pref.getFragment(), pref.getExtras());
            f.setTargetFragment(caller,0);
            if (f instanceof PreferenceFragment || f instanceof PreferenceDialogFragment)
                startPreferenceFragment(f);
            else
                startImmersiveFragment(f);
            return true;
        }

        @Override
        public boolean onPreferenceStartScreen(PreferenceFragment caller, PreferenceScreen pref) {
            Fragment f = new PreferencesFragment();
            Bundle args = new Bundle(1);
            // The screen's key becomes the rootKey given to onCreatePreferences, so the new
            // fragment shows only that nested screen.
            args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
            f.setArguments(args);
            startPreferenceFragment(f);
            return true;
        }
    }
}
