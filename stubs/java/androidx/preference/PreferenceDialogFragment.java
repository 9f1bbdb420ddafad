// Stands in for androidx.preference.PreferenceDialogFragment: the base of the dialog fragments that
// edit one preference, which SettingsActivity.SettingsFragment opens in the preference pane.
package androidx.preference;

import android.app.DialogFragment;

public abstract class PreferenceDialogFragment extends DialogFragment {
}
