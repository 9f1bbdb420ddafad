// Stands in for androidx.preference.SwitchPreference: a stored boolean that a click toggles.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends Preference {
    private final CharSequence summaryOn;
    private final CharSequence summaryOff;

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        summaryOn = text(attrs, "summaryOn");
        summaryOff = text(attrs, "summaryOff");
    }

    boolean isChecked() {
        return prefs().getBoolean(getKey(), Boolean.parseBoolean(defaultValue));
    }

    /**
     * A plain summary wins here; androidx shows summaryOn or summaryOff first and falls back to
     * the plain summary.
     */
    @Override
    CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        return summary != null ? summary : isChecked() ? summaryOn : summaryOff;
    }

    @Override
    void onClick() {
        change(!isChecked());
    }

    @Override
    void persist(Object value) {
        prefs().edit().putBoolean(getKey(), (Boolean) value).apply();
    }
}
