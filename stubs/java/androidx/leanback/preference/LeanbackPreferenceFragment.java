// Stands in for androidx.leanback.preference.LeanbackPreferenceFragment: the preference fragment
// a LeanbackSettingsFragment shows in its pane.
package androidx.leanback.preference;

import androidx.preference.PreferenceFragment;

public abstract class LeanbackPreferenceFragment extends PreferenceFragment {
}
