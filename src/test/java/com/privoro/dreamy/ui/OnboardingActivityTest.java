/*
 * Steps through OnboardingActivity's two screens and the opening of system screensaver settings.
 * Each test builds the activity with activity checking on, so a start that nothing can resolve
 * throws as it would on a device. settingsScreen registers a settings activity with the package
 * manager so that a given intent resolves. Which screen is registered decides whether the TV
 * daydream screen, general settings or nothing opens.
 */
package com.privoro.dreamy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.privoro.dreamy.R;
import com.privoro.dreamy.util.AppSettings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    private OnboardingActivity activity;
    private Button button;

    @Before
    public void start() {
        // as on a device, an activity nothing can resolve throws ActivityNotFoundException
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        button = activity.findViewById(R.id.buttonMain);
    }

    private void settingsScreen(ComponentName name, String action) throws Exception {
        // Registers the component and a filter for the action with the default category, which
        // implicit intents need in order to resolve to an activity.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    @Test
    public void opensDaydreamSettingsThenWalksThroughBothSteps() throws Exception {
        settingsScreen(new ComponentName("com.android.tv.settings",
                "com.android.tv.settings.device.display.daydream.DaydreamActivity"), "android.intent.action.MAIN");
        assertFalse(AppSettings.getInstance(activity).isOnboardingCompleted());

        button.performClick();
        // The first click marks onboarding completed before anything is opened.
        assertTrue(AppSettings.getInstance(activity).isOnboardingCompleted());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.tv.settings", started.intent.getComponent().getPackageName());
        // Opened for a result with request code 2, while a spinner shows and the button is
        // disabled.
        assertEquals(2, started.requestCode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressMain).getVisibility());
        assertFalse(button.isEnabled());

        // After five seconds the button changes to Next, and no warning shows because settings
        // opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Next", button.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.textWarning).getVisibility());

        button.performClick();
        // One second lets the fade swap screen 1 for screen 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, activity.findViewById(R.id.screen2).getAlpha(), 0);
        assertEquals(0f, activity.findViewById(R.id.screen1).getAlpha(), 0);
        assertEquals("Get started", button.getText().toString());
        assertFalse(activity.isFinishing());

        button.performClick();
        // The button on the second screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fallsBackToGeneralSettingsAndWarnsWhenNoneOpens() throws Exception {
        // Only general settings is registered, so the daydream screen does not resolve and the
        // fallback ACTION_SETTINGS is started.
        settingsScreen(new ComponentName("com.android.settings", "com.android.settings.Settings"), Settings.ACTION_SETTINGS);
        button.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.textWarning).getVisibility());

        // A second activity shares the package manager, so removing the entry leaves it nothing to
        // open.
        OnboardingActivity other = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.android.settings", "com.android.settings.Settings"));
        other.findViewById(R.id.buttonMain).performClick();
        // Nothing resolves, so nothing is started.
        assertNull(shadowOf(other).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds the warning shows, and the button still moves on to Next.
        assertEquals(View.VISIBLE, other.findViewById(R.id.textWarning).getVisibility());
        assertEquals("Next", ((Button) other.findViewById(R.id.buttonMain)).getText().toString());
    }

    @Test
    public void backAdvancesThenCloses() {
        // Back on the first screen advances instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Get started", button.getText().toString());
        // Back on the second screen finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
