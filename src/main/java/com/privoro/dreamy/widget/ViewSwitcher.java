/*
 * Alternates between two views, crossfading from the current one to the other. Both views start
 * transparent. crossFade advances currentIndex before animating, so getNextView always names the
 * view that the next image load should fill. The new view is brought to the front while both
 * alphas animate together over the duration.
 */
package com.privoro.dreamy.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.google.common.collect.Lists;

import java.util.List;

public class ViewSwitcher<T extends View> {
  private List<T> views;
  private int currentIndex;

  public ViewSwitcher(T v1, T v2) {
    v1.setAlpha(0);
    v2.setAlpha(0);
    this.views = Lists.newArrayList(v1, v2);
    this.currentIndex = 0;
  }

  public T getCurrentView() {
    return views.get(currentIndex);
  }

  public T getNextView() {
    return views.get((currentIndex + 1) % views.size());
  }

  public void crossFade() {
    crossFadeWithDuration(1000L);
  }

  public void crossFadeWithDuration(long durationMs) {
    T current = getCurrentView();
    T next = getNextView();

    // The index flips before the animation starts, so calls made during the fade already see the
    // new current view.
    currentIndex = (currentIndex + 1) % views.size();
    next.bringToFront();

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(durationMs);
    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(current, "alpha", 0f);
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(next, "alpha", 1f);
    animatorSet.playTogether(fadeOut, fadeIn);
    animatorSet.start();
  }
}
