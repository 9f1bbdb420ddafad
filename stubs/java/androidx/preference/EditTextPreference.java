// Stands in for androidx.preference.EditTextPreference: a stored string edited in a text dialog.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPreference extends Preference {
    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getText() {
        return prefs().getString(getKey(), defaultValue);
    }

    // null removes the stored text.
    public void setText(String text) {
        persist(text);
        notifyChanged();
    }

    // Without a summary the row shows the text.
    @Override
    CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        return summary != null ? summary : getText();
    }

    /**
     * Opens an AlertDialog straight from the row in this stub; androidx instead shows a dialog
     * fragment through the preference fragment.
     */
    @Override
    void onClick() {
        EditText edit = new EditText(getContext());
        edit.setSingleLine();
        edit.setText(getText());
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(edit)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> change(edit.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    void persist(Object value) {
        prefs().edit().putString(getKey(), (String) value).apply();
    }
}
