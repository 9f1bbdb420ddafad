// Stands in for androidx.preference.PreferenceFragment: a framework fragment that inflates a
// preference XML and shows one of its screens as a list of rows that edit the preferences.
package androidx.preference;

import android.app.Fragment;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.leanback.preference.LeanbackSettingsFragment;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class PreferenceFragment extends Fragment {
    private PreferenceScreen root;
    private PreferenceScreen shown;
    private LinearLayout list;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        onCreatePreferences(savedInstanceState,
                args == null ? null : args.getString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT"));
    }

    // Tags name preference classes, short names in this package; rootKey picks the screen shown.
    public void setPreferencesFromResource(int preferencesResId, String rootKey) {
        Deque<Preference> open = new ArrayDeque<>();
        try (XmlResourceParser parser = getResources().getXml(preferencesResId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    Preference p = (Preference) Class.forName(tag.contains(".") ? tag : "androidx.preference." + tag)
                            .getConstructor(Context.class, AttributeSet.class)
                            .newInstance(getActivity(), parser);
                    p.owner = this;
                    if (open.isEmpty())
                        root = (PreferenceScreen) p;
                    else
                        ((PreferenceScreen) open.peek()).children.add(p);
                    open.push(p);
                } else if (event == XmlPullParser.END_TAG) {
                    open.pop();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot inflate preferences", e);
        }
        // A rootKey that names no preference leaves shown null here, whereas androidx throws
        // IllegalArgumentException when the key does not name a PreferenceScreen.
        shown = rootKey == null ? root : findPreference(rootKey);
        refresh();
    }

    // Searches the whole inflated hierarchy, not only the screen shown.
    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        // androidx searches from the screen shown and also matches a group's own key, which this
        // stub never checks against the root.
        return root == null ? null : (T) root.find(key.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        header.setTextAppearance(android.R.style.TextAppearance_Material_Title);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, 2 * pad, pad, pad);
        list.addView(header);

        TypedValue background = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        for (Preference p : shown.children) {
            View row = inflater.inflate(android.R.layout.simple_list_item_2, list, false);
            row.setBackgroundResource(background.resourceId);
            row.setOnClickListener(v -> onRowClick(p));
            list.addView(row);
        }
        refresh();

        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
    }

    // Redraws the rows from the preferences.
    void refresh() {
        if (list == null)
            return;
        ((TextView) list.getChildAt(0)).setText(shown.getTitle());
        for (int i = 0; i < shown.children.size(); i++) {
            Preference p = shown.children.get(i);
            View row = list.getChildAt(i + 1);
            CharSequence summary = p.getSummary();
            ((TextView) row.findViewById(android.R.id.text1)).setText(p.getTitle());
            TextView summaryView = row.findViewById(android.R.id.text2);
            summaryView.setText(summary);
            summaryView.setVisibility(summary == null || summary.length() == 0 ? View.GONE : View.VISIBLE);
            row.setEnabled(p.isEnabled());
            row.setFocusable(p.isEnabled());
            row.setAlpha(p.isEnabled() ? 1f : 0.4f);
        }
    }

    private void onRowClick(Preference p) {
        if (!p.isEnabled())
            return;
        // The parent must be a LeanbackSettingsFragment here; androidx looks for the start
        // callbacks on a callback fragment and then on the activity.
        LeanbackSettingsFragment host = (LeanbackSettingsFragment) getParentFragment();
        if (p instanceof PreferenceScreen)
            host.onPreferenceStartScreen(this, (PreferenceScreen) p);
        else if (p.getFragment() != null)
            host.onPreferenceStartFragment(this, p);
        else
            p.onClick();
    }
}
