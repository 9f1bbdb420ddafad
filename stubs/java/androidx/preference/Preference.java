// Stands in for androidx.preference.Preference: a setting read from the XML, bound by key to the
// default SharedPreferences, with its change listener and summary provider.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;

public class Preference {
    static final String NS = "http://schemas.android.com/apk/res/android";

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public interface SummaryProvider<T extends Preference> {
        CharSequence provideSummary(T preference);
    }

    private final Context context;
    private final String key;
    private final String fragment;
    private final Bundle extras = new Bundle();
    private final CharSequence title;
    private final CharSequence summary;
    final String defaultValue;
    private boolean enabled;
    private OnPreferenceChangeListener listener;
    private SummaryProvider<? extends Preference> summaryProvider;
    PreferenceFragment owner;

    /**
     * Reads only raw android-namespace attributes here, with no styles or app: attributes, whereas
     * androidx reads both namespaces through styled attributes.
     */
    public Preference(Context context, AttributeSet attrs) {
        this.context = context;
        key = string(attrs, "key");
        fragment = string(attrs, "fragment");
        title = text(attrs, "title");
        summary = text(attrs, "summary");
        defaultValue = string(attrs, "defaultValue");
        enabled = attrs.getAttributeBooleanValue(NS, "enabled", true);
    }

    // A literal attribute or the resource it names.
    final CharSequence text(AttributeSet attrs, String name) {
        int id = attrs.getAttributeResourceValue(NS, name, 0);
        return id != 0 ? context.getText(id) : attrs.getAttributeValue(NS, name);
    }

    private String string(AttributeSet attrs, String name) {
        CharSequence text = text(attrs, name);
        return text == null ? null : text.toString();
    }

    final CharSequence[] array(AttributeSet attrs, String name) {
        int id = attrs.getAttributeResourceValue(NS, name, 0);
        return id == 0 ? null : context.getResources().getTextArray(id);
    }

    final SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public String getFragment() {
        return fragment;
    }

    public Bundle getExtras() {
        return extras;
    }

    CharSequence getTitle() {
        return title;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    CharSequence getSummary() {
        return summaryProvider != null ? ((SummaryProvider) summaryProvider).provideSummary(this) : summary;
    }

    /**
     * Only the enabled flag counts here; androidx also turns a preference off while a dependency
     * or its parent is off.
     */
    boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyChanged();
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.listener = listener;
    }

    public void setSummaryProvider(SummaryProvider<? extends Preference> summaryProvider) {
        this.summaryProvider = summaryProvider;
        notifyChanged();
    }

    // A row click on an enabled preference of no screen and no fragment: its editor.
    void onClick() {
    }

    // What an editor applies: the listener may refuse it, else it is stored and the row redrawn.
    final void change(Object newValue) {
        if (listener == null || listener.onPreferenceChange(this, newValue)) {
            persist(newValue);
            notifyChanged();
        }
    }

    void persist(Object value) {
    }

    final void notifyChanged() {
        if (owner != null)
            owner.refresh();
    }
}
