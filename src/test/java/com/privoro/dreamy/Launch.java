package com.privoro.dreamy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privoro.dreamy.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app the way the system would, with Robolectric as the host: -Dlaunch=main launches
 * MainActivity (and the activities it starts), -Dlaunch=dream gives DreamyService its window and
 * starts dreaming. It runs in real time for -Dseconds (default 20), presses the -Dkeys (key code
 * names without KEYCODE_, comma separated) one every -DkeyEvery seconds (default 3), then prints
 * the texts on screen and saves target/launch-{main,dream}.png. Not run by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Launch {
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Deque<Intent> requests = new ArrayDeque<>();
    private ActivityController<DreamActivity> dreamActivity;

    @Test
    public void run() throws Exception {
        String target = System.getProperty("launch", "main");
        // as on a device, an activity nothing can resolve throws ActivityNotFoundException
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        if (target.equals("dream")) {
            dreamActivity = Host.startDream();
        } else {
            launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        }

        String[] keys = System.getProperty("keys", "").isEmpty() ? new String[0] : System.getProperty("keys").split(",");
        long keyEvery = Long.getLong("keyEvery", 3) * 1000;
        long end = System.currentTimeMillis() + Long.getLong("seconds", 20) * 1000;
        long nextKey = System.currentTimeMillis() + keyEvery;
        int keyIndex = 0;
        while (System.currentTimeMillis() < end && top() != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
            if (dreamActivity == null) {
                followActivities();
            }
            if (keyIndex < keys.length && System.currentTimeMillis() >= nextKey && top() != null) {
                press(keys[keyIndex++].trim());
                nextKey += keyEvery;
            }
        }

        Activity top = top();
        if (top == null) {
            System.out.println("[launch] the app has closed");
            return;
        }
        View root = top.getWindow().getDecorView();
        System.out.println("[launch] on screen: " + (dreamActivity != null ? "DreamyService" : top.getLocalClassName()));
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/launch-" + target + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] screenshot: " + file);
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

    private void press(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        System.out.println("[launch] key " + name);
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            top().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, code));
        }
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
