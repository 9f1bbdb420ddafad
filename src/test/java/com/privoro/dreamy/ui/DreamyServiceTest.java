/*
 * Runs the dream through Host.startDream against the stub API server and checks how key presses
 * are handled. With interactive mode on, D-pad right steps to another photo and other keys end the
 * dream. With interactive mode off, any key ends it. press sends a down and an up event for one
 * key code to the window's decor view.
 */
package com.privoro.dreamy.ui;

import static com.privoro.dreamy.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.dreams.DreamActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.privoro.dreamy.Host;
import com.privoro.dreamy.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DreamyServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit runs this rule around each test, providing the API stub from Host.
     */
    @Rule
    public final ExternalResource server = Host.apiServer();

    @Test
    public void dreamShowsPhotosStepsOnDpadAndEndsOnOtherKeys() throws Exception {
        DreamActivity dream = Host.startDream().get();
        View root = dream.getWindow().getDecorView();
        View spinner = root.findViewById(R.id.progressLoading);
        TextView source = root.findViewById(R.id.textSource);
        // The loading spinner shows until the first photo is ready.
        assertEquals(View.VISIBLE, spinner.getVisibility());

        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        String first = source.getText().toString();
        // Once a photo is loaded, the source view shows a credit instead of the plain text
        // Unsplash.
        assertNotEquals("Unsplash", first);
        press(root, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Stepping right changes the credit without finishing the dream.
        waitFor(() -> !first.contentEquals(source.getText()));
        assertFalse(dream.isFinishing());

        press(root, KeyEvent.KEYCODE_DPAD_CENTER);
        // One second of looper time lets the dream finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dream.isFinishing());
        List<String> events = new ArrayList<>();
        // Keeps the first word of each analytics log line, which is the event name.
        ShadowLog.getLogsForTag("FirebaseAnalytics").forEach(item -> events.add(item.msg.split(" ")[0]));
        // Two presses of a down and an up event each log four key_press events, after the open and
        // start events.
        assertEquals(List.of("app_open", "dreaming_started", "key_press", "key_press", "key_press", "key_press"), events);
    }

    @Test
    public void withoutInteractionAnyKeyEndsTheDream() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.setting_interactive_screensaver_key), false).apply();
        DreamActivity dream = Host.startDream().get();
        press(dream.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With interactive mode off, even D-pad right ends the dream.
        assertTrue(dream.isFinishing());
    }

    static void press(View root, int code) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
