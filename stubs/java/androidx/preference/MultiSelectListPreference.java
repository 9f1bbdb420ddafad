// Stands in for androidx.preference.MultiSelectListPreference: a stored set of values chosen from
// a list of entries in a multi-choice dialog.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MultiSelectListPreference extends Preference {
    private CharSequence[] entries;
    private CharSequence[] entryValues;

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        entries = array(attrs, "entries");
        entryValues = array(attrs, "entryValues");
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public Set<String> getValues() {
        return new HashSet<>(prefs().getStringSet(getKey(), Collections.emptySet()));
    }

    public void setValues(Set<String> values) {
        persist(values);
        notifyChanged();
    }

    /**
     * Opens an AlertDialog straight from the row in this stub; androidx instead shows a dialog
     * fragment through the preference fragment.
     */
    @Override
    void onClick() {
        Set<String> values = getValues();
        boolean[] checked = new boolean[entryValues.length];
        for (int i = 0; i < checked.length; i++)
            checked[i] = values.contains(entryValues[i].toString());

        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setMultiChoiceItems(entries, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Set<String> chosen = new HashSet<>();
                    for (int i = 0; i < checked.length; i++)
                        if (checked[i])
                            chosen.add(entryValues[i].toString());
                    change(chosen);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    @SuppressWarnings("unchecked")
    void persist(Object value) {
        prefs().edit().putStringSet(getKey(), (Set<String>) value).apply();
    }
}
