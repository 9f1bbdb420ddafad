/*
 * Launcher screen that shows the same DefaultDream controller under a settings button. The button
 * fades in on key presses and fades out after five seconds. On first run it opens onboarding and
 * returns before setting the loading state or the listener. Both onboarding and settings report
 * back through onActivityResult. That method restarts the button timer, refreshes the controller
 * and logs the chosen search term and categories. Back fades the controller out and then finishes
 * the activity.
 */
package com.privoro.dreamy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.google.common.base.Strings;
import com.privoro.dreamy.R;
import com.privoro.dreamy.dream.BaseDream;
import com.privoro.dreamy.dream.DefaultDream;
import com.privoro.dreamy.dream.HostView;
import com.privoro.dreamy.media.Category;
import com.privoro.dreamy.util.AnalyticsLogger;
import com.privoro.dreamy.util.AppSettings;

import java.util.List;

public class MainActivity extends Activity implements HostView {
    /**
     * Created and started in initialize before the onboarding check, so it exists even when
     * onboarding is shown.
     */
    private BaseDream controller;
    /**
     * Pending fade-outs are posted with the button as token, so a new schedule can cancel the old
     * one.
     */
    private final Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
    }

    @Override
    protected void onDestroy() {
        controller.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so returning from onboarding (1) or settings (2) does the
        // same work.
        scheduleButtonFade();
        controller.refresh();
        logSelections();
    }

    private void initialize() {
        setupLayout();

        controller = new DefaultDream(this);
        controller.start();

        // When onboarding starts, the loading indicator and state listener are not set up here.
        if (launchOnboardingIfNeeded())
            return;

        controller.setLoading(true);
        controller.setListener(new BaseDream.StateListener() {
            @Override
            public void onVisible() {
                controller.setLoading(false);
            }

            @Override
            public void onHidden() {
                // Hiding first sets alpha to 0, so the button then fades in from fully
                // transparent. Showing right away brings the overlay back.
                setSettingsButtonVisible(false);
                setSettingsButtonVisible(true);
                scheduleButtonFade();
            }
        });
    }

    private void setupLayout() {
        setContentView(R.layout.activity_main);
    }

    /**
     * Returns true only when onboarding was launched, with request code 1.
     */
    private boolean launchOnboardingIfNeeded() {
        boolean complete = AppSettings.getInstance(this).isOnboardingCompleted();
        if (!complete) {
            setSettingsButtonVisible(false);
            startActivityForResult(new Intent(this, OnboardingActivity.class), 1);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return !complete;
    }

    private void setSettingsButtonVisible(boolean visible) {
        controller.setOverlayVisible(visible);
        // Only hiding forces alpha; showing leaves alpha to the fade animation.
        if (!visible)
            findViewById(R.id.buttonSettings).setAlpha(0f);
    }

    /**
     * Logs one search event if a term is set, plus one choose_category event for each saved
     * category.
     */
    private void logSelections() {
        String term = AppSettings.getInstance(this).getSearchTerm();
        if (!Strings.isNullOrEmpty(term))
            AnalyticsLogger.getInstance(this).logEventWithParam("search", "item_name", term);

        List<Category> cats = AppSettings.getInstance(this).getCategories();
        for (Category category : cats) {
            AnalyticsLogger.getInstance(this).logEventWithParam("choose_category", "item_name", category.getId());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AnalyticsLogger.getInstance(this).logEventWithParam("key_press",
                "item_name", KeyEvent.keyCodeToString(event.getKeyCode()));
        // Every key, including Back, goes to the controller and restarts the button timer.
        controller.onKey(event);
        scheduleButtonFade();

        // Back is consumed on both press and release. The fade and finish start only on the
        // non-down event, so one press finishes once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                controller.fadeOut(this::finish);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the button now and hides it 5000 ms later. A key at 0 ms and another at 3000 ms
     * cancels the first hide, so it fades at 8000 ms.
     */
    private void scheduleButtonFade() {
        fadeButton(true, 0);
        fadeButton(false, 5000);
    }

    private void fadeButton(boolean visible, long delay) {
        View button = findViewById(R.id.buttonSettings);
        Runnable animation = () -> animateButton(button, visible);

        // Zero delay runs at once and leaves any pending hide in place; the hide call that follows
        // replaces it.
        if (delay == 0)
            animation.run();
        else {
            // Drops the earlier fade posted with this button token, so only the latest hide runs.
            uiHandler.removeCallbacksAndMessages(button);
            uiHandler.postAtTime(animation, button, SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * The view is made visible first so the fade can be seen. It is enabled at the start only when
     * showing; disabling waits for the end action. Showing goes to 0.6 alpha over the medium
     * animation time, and hiding goes to 0 over 1000 ms.
     */
    private void animateButton(View button, boolean visible) {
        button.setVisibility(View.VISIBLE);
        if (visible)
            button.setEnabled(true);
        button.animate()
                .alpha(visible ? 0.6f : 0f)
                .setDuration(visible ? getResources().getInteger(android.R.integer.config_mediumAnimTime) : 1000)
                .withEndAction(() -> applyButtonState(button, visible));
    }

    /**
     * Final state when the animation ends: a hidden button is invisible and cannot be clicked.
     */
    private static void applyButtonState(View button, boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        button.setEnabled(visible);
    }

    /**
     * dimEnabled makes SettingsActivity use its dim theme; the result comes back with request code
     * 2.
     */
    public void buttonSettingsClicked(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("dimEnabled", true);
        startActivityForResult(intent, 2);
    }

    @Override
    public Context getContext() {
        // The activity is its own Context for HostView.
        return this;
    }
}
