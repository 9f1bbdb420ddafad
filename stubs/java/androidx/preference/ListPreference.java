// Stands in for androidx.preference.ListPreference: a stored string chosen from a list of entries.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

public class ListPreference extends Preference {
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        entries = array(attrs, "entries");
        entryValues = array(attrs, "entryValues");
    }

    private int index() {
        return Arrays.asList(entryValues).indexOf(prefs().getString(getKey(), defaultValue));
    }

    // Without a summary the row shows the chosen entry.
    @Override
    CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        int i = index();
        return summary != null || i < 0 ? summary : entries[i];
    }

    /**
     * Opens an AlertDialog straight from the row in this stub; androidx instead shows a dialog
     * fragment through the preference fragment.
     */
    @Override
    void onClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, index(), (dialog, which) -> {
                    dialog.dismiss();
                    change(entryValues[which].toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    void persist(Object value) {
        prefs().edit().putString(getKey(), (String) value).apply();
    }
}
