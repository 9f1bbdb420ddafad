// Stands in for androidx.leanback.preference.LeanbackSettingsFragment: a framework fragment that
// holds one pane of preference fragments, stacked on its child back stack, and shows other
// fragments over the whole of it.
package androidx.leanback.preference;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceScreen;

public abstract class LeanbackSettingsFragment extends Fragment {
    private static final int PANE = 0x00ff0001;
    private static final int IMMERSIVE = 0x00ff0002;

    public abstract void onPreferenceStartInitialScreen();

    public abstract boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref);

    public abstract boolean onPreferenceStartScreen(PreferenceFragment caller, PreferenceScreen pref);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds its views in code rather than inflating the library's own layout resource: two
        // stacked FrameLayouts with fixed ids, the immersive container added last so it draws over
        // the pane.
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout pane = new FrameLayout(inflater.getContext());
        pane.setId(PANE);
        root.addView(pane);
        FrameLayout immersive = new FrameLayout(inflater.getContext());
        immersive.setId(IMMERSIVE);
        root.addView(immersive);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-created with saved state, the child fragment manager restores the pane itself.
        if (savedInstanceState == null)
            onPreferenceStartInitialScreen();
    }

    public void startPreferenceFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().replace(PANE, fragment);
        if (manager.findFragmentById(PANE) != null)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    public void startImmersiveFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().add(IMMERSIVE, fragment).addToBackStack(null).commit();
    }
}
