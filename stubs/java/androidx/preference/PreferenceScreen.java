// Stands in for androidx.preference.PreferenceScreen: a screen of preferences, nested or the root.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceScreen extends Preference {
    final List<Preference> children = new ArrayList<>();

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Searches this screen and every screen nested in it.
    Preference find(String key) {
        for (Preference p : children) {
            Preference found = key.equals(p.getKey()) ? p
                    : p instanceof PreferenceScreen ? ((PreferenceScreen) p).find(key) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
