/*
 * Two-step onboarding. On the first step, the main button's first press marks onboarding complete
 * and opens the system screensaver settings. It then shows a spinner for five seconds and restores
 * the button, adding a warning if no settings screen opened. A later press, or Back, crossfades to
 * the second step and changes the button label. On the second step, the button or Back closes the
 * activity with a fade.
 */
package com.privoro.dreamy.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.privoro.dreamy.R;
import com.privoro.dreamy.util.AppSettings;
import com.privoro.dreamy.util.Logger;

public class OnboardingActivity extends Activity {
    /**
     * Only these two steps exist, and advance moves from FIRST to SECOND.
     */
    private enum OnboardingStep {
        FIRST, SECOND,
    }

    /**
     * Only moves forward; nothing resets it to FIRST.
     */
    private OnboardingStep step = OnboardingStep.FIRST;
    /**
     * Set on the first button press and never cleared, so the settings launch happens at most once
     * per activity instance.
     */
    private boolean ctaPressed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back on the first step moves to the second instead of leaving; Back on the second step
        // closes.
        advance(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupLayout() {
        setContentView(R.layout.activity_onboarding);

        ((TextView)findViewById(R.id.textStep2)).setText(Html.fromHtml(((TextView)findViewById(R.id.textStep2)).getText().toString()));
        ((TextView)findViewById(R.id.textStep3)).setText(Html.fromHtml(((TextView)findViewById(R.id.textStep3)).getText().toString()));
    }

    private void close() {
        finish();
        // Called after finish so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * closeAllowed matters only on SECOND; the button press passes false so it cannot skip
     * straight to closing.
     */
    private void advance(boolean closeAllowed) {
        switch (step) {
            case FIRST:
                step = OnboardingStep.SECOND;
                // Both screens fade over 500 ms at the same time.
                findViewById(R.id.screen1).animate().alpha(0f).setDuration(500);
                findViewById(R.id.screen2).animate().alpha(1f).setDuration(500);
                Button button = findViewById(R.id.buttonMain);
                int color = getResources().getColor(R.color.colorPrimaryDark);
                // The label fades to transparent in 150 ms, then the text changes and the colour
                // returns over 250 ms, so the swap happens while the text is invisible.
                ObjectAnimator anim = ObjectAnimator.ofArgb(button, "textColor", ColorUtils.setAlphaComponent(color, 0)).setDuration(150);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        button.setText(R.string.onboarding_get_started);
                        ObjectAnimator.ofArgb(button, "textColor", color).setDuration(250).start();
                    }
                });
                anim.start();
                break;
            case SECOND:
                if (closeAllowed)
                    close();
                break;
        }
    }

    /**
     * Returns false only when both the TV daydream screen and the general settings screen fail to
     * start.
     */
    private boolean openDaydreamSettings() {
        boolean result = true;
        try {
            Intent intent = new Intent();
            // Explicit component in the TV settings package; if it is missing, starting it throws
            // and the code falls back.
            intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.device.display.daydream.DaydreamActivity"));
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Logger.logErrorException(e);
            try {
                // Fallback to the general settings screen with the same request code.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 2);
            } catch (Exception e2) {
                Logger.logErrorException(e2);
                result = false;
            }
        }
        return result;
    }

    /**
     * The spinner runs for a fixed 5000 ms whether or not a settings screen opened; the failure
     * only decides the warning.
     */
    private void showProgressThenRestore(boolean success) {
        Button button = findViewById(R.id.buttonMain);
        ProgressBar progressBar = findViewById(R.id.progressMain);
        boolean warning = !success;

        // The label is cleared and the button disabled, so it cannot be pressed again while the
        // spinner shows.
        button.setText(null);
        button.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        // This Handler is tied to the thread that creates it, here the UI thread, so the restore
        // runs on the UI thread.
        new Handler().postDelayed(() -> restoreButton(progressBar, button, warning), 5000);
    }

    private void restoreButton(ProgressBar progressBar, Button button, boolean warning) {
        progressBar.setVisibility(View.INVISIBLE);
        button.setText(R.string.onboarding_next);
        button.setEnabled(true);
        if (warning)
            findViewById(R.id.textWarning).setVisibility(View.VISIBLE);
    }

    public void buttonMainClicked(View view) {
        switch (step) {
            case FIRST:
                // After the settings launch, the next press only changes the screen, with closing
                // not allowed.
                if (ctaPressed) {
                    advance(false);
                } else {
                    ctaPressed = true;
                    // Completion is saved before settings open, so MainActivity skips onboarding
                    // next time even if the launch fails.
                    AppSettings.getInstance(this).setOnboardingCompleted(true);
                    boolean success = openDaydreamSettings();
                    showProgressThenRestore(success);
                }
                break;
            case SECOND:
                close();
                break;

        }
    }
}
