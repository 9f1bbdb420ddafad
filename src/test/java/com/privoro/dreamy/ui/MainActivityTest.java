/*
 * Checks MainActivity's start-up, settings button and back handling against the stub API server. A
 * fresh install opens onboarding for a result, and that result makes the slideshow load again. The
 * settings button fades in after the first image and hides five seconds after the last key.
 * Analytics events are read back from Robolectric's log under the FirebaseAnalytics tag and
 * normalized by analytics.
 */
package com.privoro.dreamy.ui;

import static com.privoro.dreamy.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.privoro.dreamy.Host;
import com.privoro.dreamy.R;
import com.privoro.dreamy.util.AppSettings;

import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource server = Host.apiServer();

    @Test
    public void freshInstallOpensOnboardingAndItsResultRefreshesAndLogs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.buttonSettings);
        // With onboarding not completed, start-up opens OnboardingActivity for result code 1, and
        // the settings button starts fully transparent.
        ShadowActivity.IntentForResult onboarding = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        assertEquals(1, onboarding.requestCode);
        assertEquals(0f, button.getAlpha(), 0);

        // These preferences are in place when the onboarding result arrives, so the reload uses
        // them and logs them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.setting_search_term_key), "fjord")
                .putStringSet(context.getString(R.string.setting_categories_key), Set.of("317099")).apply();
        // the slideshow loads behind onboarding; its result makes it load again
        File list = new File(context.getFilesDir(), "mediaItems.json");
        // The file is written once a load finishes, and deleting it lets the test see the second
        // write.
        waitFor(list::exists);
        assertTrue(list.delete());
        // Delivers RESULT_OK for the onboarding request.
        shadowOf(activity).receiveResult(onboarding.intent, Activity.RESULT_OK, null);
        waitFor(list::exists);
        // The reload logs the search term and the chosen category.
        assertEquals(Set.of("search item_name=fjord", "choose_category item_name=317099"), analytics("search", "choose_category"));
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void settingsButtonFadesInHidesFiveSecondsAfterTheLastKeyAndOpensSettings() {
        AppSettings.getInstance(context).setOnboardingCompleted(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.buttonSettings);
        // Waits for the first image to enable and show the button.
        waitFor(() -> button.isEnabled() && button.getVisibility() == View.VISIBLE);
        // a key restarts the 5 s timer that the first image started
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds after the key, the button is still visible at 60% alpha.
        assertEquals(0.6f, button.getAlpha(), 0.01);
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At six seconds, past the five-second timer, the button is hidden and disabled.
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertFalse(button.isEnabled());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // A key shows the button again before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // The settings screen is asked to dim what lies behind it, and it opens with request code
        // 2.
        assertTrue(settings.intent.getBooleanExtra("dimEnabled", false));
        assertEquals(2, settings.requestCode);
    }

    @Test
    public void backFadesOutAndFinishes() {
        AppSettings.getInstance(context).setOnboardingCompleted(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The back press is consumed on key down, but the activity only finishes after key up and
        // the fade.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    private static Set<String> analytics(String... names) {
        // Turns a message such as search Bundle[{item_name=fjord}] into search item_name=fjord.
        // The regex replaces the Bundle prefix and the closing brackets with spaces, and trim
        // drops the trailing space. Then only the named events are kept.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(item -> item.msg.replaceAll(" Bundle\\[\\{?|\\}?\\]", " ").trim())
                .filter(msg -> Set.of(names).contains(msg.split(" ")[0]))
                .collect(Collectors.toSet());
    }
}
