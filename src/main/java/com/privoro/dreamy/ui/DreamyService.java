/*
 * Screensaver that hosts the shared DefaultDream controller when Android starts a dream. Setup
 * runs when the window attaches: crash reporting and analytics, window flags, the interactive
 * setting, the layout, and then the controller with its listener. The controller is stopped both
 * when the window detaches and when dreaming stops, so stop can run twice in one session. Key
 * handling depends on the saved interactive setting. Left and right arrows go to the controller,
 * and other keys fade the dream out before it finishes.
 */
package com.privoro.dreamy.ui;

import android.content.Context;
import android.service.dreams.DreamService;
import android.view.KeyEvent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.privoro.dreamy.R;
import com.privoro.dreamy.dream.BaseDream;
import com.privoro.dreamy.dream.DefaultDream;
import com.privoro.dreamy.dream.HostView;
import com.privoro.dreamy.util.AnalyticsLogger;
import com.privoro.dreamy.util.AppSettings;
import com.privoro.dreamy.util.Logger;

import io.fabric.sdk.android.Fabric;

public class DreamyService extends DreamService implements HostView {
    /**
     * Created in initialize; the stop calls assume onAttachedToWindow has already run.
     */
    private BaseDream controller;
    /**
     * Read from AppSettings on each attach; decides whether arrow keys browse or any key
     * dismisses.
     */
    private boolean interactive;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initialize();
    }

    @Override
    public void onDetachedFromWindow() {
        // onDreamingStopped also stops the controller, so stop can be called twice.
        controller.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        AnalyticsLogger.getInstance(this).log("dreaming_started");
    }

    @Override
    public void onDreamingStopped() {
        controller.stop();
        super.onDreamingStopped();
    }

    private void initialize() {
        Fabric.with(this, new Crashlytics());
        AnalyticsLogger.getInstance(this).logEventWithParams("app_open",
                "item_id", "DreamService", "item_name", "ScreenSaver");

        // The dream is always marked interactive so that every key reaches dispatchKeyEvent, where
        // the app setting decides what to do.
        setInteractive(true);
        setFullscreen(true);
        setScreenBright(true);
        readInteractiveSetting();

        // The content view is set before the controller is built, so the layout exists when the
        // controller gets this host.
        setupLayout();
        controller = new DefaultDream(this);
        controller.start();

        // The loading state stays on until the listener's onVisible turns it off.
        controller.setLoading(true);
        controller.setListener(new BaseDream.StateListener() {
            @Override
            public void onVisible() {
                controller.setLoading(false);
            }

            @Override
            public void onHidden() {
                // When the content is hidden, the overlay is brought back.
                controller.setOverlayVisible(true);
            }
        });
    }

    private void setupLayout() {
        setContentView(R.layout.media_viewer);
    }

    private void readInteractiveSetting() {
        AppSettings settings = AppSettings.getInstance(this);
        interactive = settings.isInteractiveScreensaver();

        Logger.info("mInteractive = " + interactive);
    }

    private void dismiss() {
        // finish is passed as the end action, so the dream closes only after the fade-out.
        controller.fadeOut(this::finish);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AnalyticsLogger.getInstance(this).logEventWithParam("key_press",
                "item_name", KeyEvent.keyCodeToString(event.getKeyCode()));

        if (!interactive) { // non-interactive: any key ends the dream
            dismiss();
            return true;
        }

        // Only the left and right arrows go to the controller. Every other key, including Back,
        // fades the dream out.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                controller.onKey(event);
                break;
            default:
                dismiss();
        }
        return true;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Returns null while no window exists, so callers such as the controller get null rather
        // than a failure.
        if (getWindow() == null)
            return null;
        else
            return super.findViewById(id);
    }

    @Override
    public Context getContext() {
        // The service is its own Context for the HostView contract.
        return this;
    }
}
