package com.privoro.dreamy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.service.dreams.DreamActivity;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.privoro.dreamy.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the system would, with Robolectric as the host, for a TV and its remote:
 * -Dlaunch takes a comma-separated sequence of main (MainActivity and the activities it starts)
 * and dream (DreamyService gets its DreamActivity window and dreams); each starts once the one
 * before has closed, and the app's data is kept. It runs in real time for -Dseconds (default 20),
 * presses the -Dkeys (key code names without KEYCODE_, comma separated) one every -DkeyEvery
 * seconds (default 3) on the window on top, then prints the texts on screen and saves
 * target/launch-{main,dream}.png. Not run by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Launch {
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Deque<Intent> requests = new ArrayDeque<>();
    private ActivityController<DreamActivity> dreamActivity;
    private Bitmap frame;

    @Test
    public void run() throws Exception {
        Deque<String> items = new ArrayDeque<>(Arrays.asList(System.getProperty("launch", "main").split(",")));
        // as on a device: an activity nothing can resolve throws ActivityNotFoundException, there is
        // no touch mode, the clock keeps this machine's time, and frames come as it goes, not ahead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowChoreographer.setPaused(true);

        String[] keys = System.getProperty("keys", "").isEmpty() ? new String[0] : System.getProperty("keys").split(",");
        long keyEvery = Long.getLong("keyEvery", 3) * 1000;
        long end = System.currentTimeMillis() + Long.getLong("seconds", 20) * 1000;
        long nextKey = 0;
        int keyIndex = 0;
        String item = null;
        while (true) {
            if (top() == null) {
                if (items.isEmpty()) {
                    System.out.println("[launch] the app has closed");
                    return;
                }
                item = items.poll().trim();
                System.out.println("[launch] starting " + item);
                dreamActivity = item.equals("dream") ? Host.startDream() : null;
                if (dreamActivity == null) {
                    launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
                }
            }
            if (System.currentTimeMillis() >= end) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, System.currentTimeMillis() - SystemClock.uptimeMillis())));
            Thread.sleep(16);
            if (top() != null) {
                draw(false); // as on a device, each frame is drawn
            }
            if (dreamActivity == null) {
                followActivities();
            }
            // the first key comes -DkeyEvery seconds after the first frame
            nextKey = nextKey == 0 ? System.currentTimeMillis() + keyEvery : nextKey;
            if (keyIndex < keys.length && System.currentTimeMillis() >= nextKey && top() != null) {
                press(keys[keyIndex++].trim());
                nextKey += keyEvery;
            }
        }

        Bitmap bitmap = draw(true);
        String file = "target/launch-" + item + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] screenshot: " + file);
    }

    /**
     * Draws the windows on screen, bottom first: the top activity, those a translucent one shows
     * through, and a showing dialog; with print, also prints their texts.
     */
    private Bitmap draw(boolean print) {
        List<Window> windows = new ArrayList<>();
        for (Activity activity : dreamActivity != null ? List.of(top()) : stack) {
            windows.add(0, activity.getWindow());
            if (print) {
                System.out.println("[launch] on screen: " + (dreamActivity != null ? "DreamyService" : activity.getLocalClassName()));
            }
            TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
            if (!theme.getBoolean(0, false)) {
                break;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            windows.add(dialog.getWindow());
        }
        View screen = windows.get(0).getDecorView();
        // one frame buffer for the run, cleared for each frame, as a screen is
        frame = frame != null ? frame : Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(frame);
        for (Window window : windows) {
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(window.getAttributes().dimAmount * 255), 0, 0, 0));
            }
            View root = window.getDecorView();
            if (print) {
                printTexts(root);
            }
            // a smaller window, such as a dialog, is centred
            canvas.save();
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        return frame;
    }

    /** The activity on screen: the dream's window until it finishes, else the top of the stack. */
    private Activity top() {
        if (dreamActivity == null) {
            return stack.peek();
        }
        return dreamActivity.get().isFinishing() ? null : dreamActivity.get();
    }

    private void launch(Intent intent) {
        requests.push(intent);
        stack.push(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app's own activities as they ask, and hands each result back to its caller. */
    private void followActivities() {
        ShadowActivity top = shadowOf(stack.peek());
        ShadowActivity.IntentForResult started = top.getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() != null
                && started.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("[launch] starting " + started.intent.getComponent().getShortClassName());
            launch(started.intent);
        } else if (stack.peek().isFinishing()) {
            Activity finished = stack.pop();
            Intent request = requests.pop();
            System.out.println("[launch] finished " + finished.getLocalClassName());
            if (!stack.isEmpty()) {
                shadowOf(stack.peek()).receiveResult(request, top.getResultCode(), top.getResultIntent());
            }
        }
    }

    /**
     * Sends the key to the window on top, a showing dialog or else the screen; an arrow that
     * nothing there handles moves the focus, as the system does.
     */
    private void press(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        System.out.println("[launch] key " + name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = (dialog != null && dialog.isShowing() ? dialog.getWindow() : top().getWindow()).getDecorView();
        if (!window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))
                && code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_RIGHT) {
            int direction = new int[] {View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT}[code - KeyEvent.KEYCODE_DPAD_UP];
            View next = FocusFinder.getInstance().findNextFocus((ViewGroup) window, window.findFocus(), direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[launch]   \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
