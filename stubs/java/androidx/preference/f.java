// Stands in for androidx.preference.f: the type of a fragment that shows preferences, which
// SettingsActivity.SettingsFragment opens in the preference pane.
package androidx.preference;

public interface f {
}
