/*
 * Runs the image slideshow on top of BaseDream. It keeps a shuffled list of media items, advances
 * every switchIntervalMs, and fetches the list again on a timer scaled by the list's size. The
 * first refresh shows the on-disk cache when present and then fetches a new list in the
 * background; later refreshes fetch first. Fetches run through AsyncTask, and the follow-up
 * callback is posted to the shared handler. Each shown image gets its own ImageLoader: the
 * previous loader is stopped and the following item is preloaded.
 */
package com.privoro.dreamy.dream;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.privoro.dreamy.R;
import com.privoro.dreamy.util.AppSettings;
import com.privoro.dreamy.util.Logger;
import com.privoro.dreamy.base.JsonFileStore;
import com.privoro.dreamy.widget.ViewSwitcher;
import com.privoro.dreamy.media.MediaItem;
import com.privoro.dreamy.media.provider.UnsplashProvider;

import java.util.Collections;
import java.util.List;

/**
 * Displays shuffled images and the current weather with crossfade transitions.
 */
public class SlideshowDream extends BaseDream {
  private boolean firstRefresh = true;

  private int switchIntervalMs;
  private int updateIntervalMs;
  /**
   * Separate tags let the auto-advance timer and the list-update timer each be replaced without
   * touching the other.
   */
  private final Object switchToken = new Object();
  private final Object updateToken = new Object();

  private ViewSwitcher<ImageView> viewSwitcher;
  private ImageLoader imageLoader;

  public SlideshowDream(HostView host) {
    super(host, new UnsplashProvider(host.getContext()));
    ImageView imageView1 = host.findViewById(R.id.imageView1);
    ImageView imageView2 = host.findViewById(R.id.imageView2);
    assert imageView1 != null;
    assert imageView2 != null;
    viewSwitcher = new ViewSwitcher<>(imageView1, imageView2);
  }

  /**
   * This runs from BaseDream's constructor, before this class's constructor body, so currentItem
   * is still null and the source label falls back to the provider name.
   */
  @Override
  protected void applyWeatherFont() {
    super.applyWeatherFont();

    updateInfoText();
  }

  @Override
  protected void loadPreferences() {
    super.loadPreferences();
    // Seconds to ms, e.g. 10 → 10000; minutes to ms, e.g. 30 → 1800000.
    switchIntervalMs = AppSettings.getInstance(getContext()).getShowImageIntervalSeconds() * 1000;
    updateIntervalMs = AppSettings.getInstance(getContext()).getRefreshImagesIntervalMinutes() * 60 * 1000;
    Logger.info("mImageSwitchInterval = " + switchIntervalMs);
    Logger.info("mImagesUpdateInterval = " + updateIntervalMs);
  }

  @Override
  public void refresh() {
    super.refresh();
    // Before the first image load finishes, this hides the overlay instead; see setOverlayVisible.
    setOverlayVisible(true);

    // The cache is used only on the first refresh. The cached list shows at once, then a fresh
    // list is fetched and used for preloading.
    if (firstRefresh && loadCachedItems()) {
      showNextImage();
      scheduleNextPreload();
    } else {
      fetchImageListAsync(this::showNextImage);
    }
    firstRefresh = false;
  }

  @Override
  public void onKey(KeyEvent event) {
    // Only key releases act. Up and down fetch the list again and then advance; left and right
    // step through the current list. The spinner clears when the image load ends or the list is
    // empty.
    if (event.getAction() != KeyEvent.ACTION_UP) {
      return;
    }
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
        setLoading(true);
        fetchImageListAsync(this::showNextImage);
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        setLoading(true);
        showPreviousImage();
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        setLoading(true);
        showNextImage();
        break;
    }
  }

  /**
   * Get cached images list.
   */
  private boolean loadCachedItems() {
    // A cached empty list still returns true, and showNextImage then only clears the spinner.
    List<MediaItem> cachedItems = JsonFileStore.getInstance().loadMediaItems(getContext());
    if (cachedItems == null) {
      return false;
    }
    items = cachedItems;
    // Index 0 means the first image shown is the second item: with 5 items showNextImage moves to
    // index 1, and with 1 item it wraps to 0.
    currentIndex = 0;
    return true;
  }

  /**
   * Fetch the image list, then preload the next image.
   */
  private void scheduleNextPreload() {
    // Also the target of the list-update timer, so each periodic update schedules the next one
    // through scheduleListUpdate.
    fetchImageListAsync(this::preloadNextImage);
  }

  /**
   * Fetch images list, save it to file, schedule the next fetching and run the callback.
   */
  private void fetchImageListAsync(Runnable callback) {
    if (stopped) {
      return;
    }
    Logger.info("Updating image list...");
    // AsyncTask.execute runs the request on its serial background executor.
    AsyncTask.execute(() -> requestImageList(callback));
  }

  private void requestImageList(Runnable callback) {
    // 30 is also the base of the scaling in scheduleListUpdate.
    source.loadMedia(30, (mediaItems, error) -> onImageListLoaded(callback, mediaItems, error));
  }

  private void onImageListLoaded(Runnable callback, List mediaItems, Throwable error) {
    // A null or empty result keeps the old list and index, but the callback still runs and a retry
    // is still scheduled.
    if (mediaItems != null && !mediaItems.isEmpty()) {
      Logger.info("Total images: " + mediaItems.size());
      // Shuffled in place before saving, so the cache stores this order.
      Collections.shuffle(mediaItems);
      items = mediaItems;
      currentIndex = 0;
      JsonFileStore.getInstance().saveMediaItems(getContext(), mediaItems);
    } else {
      Logger.logFatalException(new Exception("Updating images failed: " + error));
    }

    if (callback != null) {
      // Posted so that showing or preloading runs on the handler's thread, whatever thread
      // delivered the list.
      handler.post(callback);
    }
    scheduleListUpdate(mediaItems);
  }

  /**
   * With 15 items and a 30-minute interval, 15/30 = 0.5, and 0.5 × 1800000 = 900000 ms. The max
   * keeps the period at least one switch interval, and a failed load retries after
   * switchIntervalMs.
   */
  private void scheduleListUpdate(List<MediaItem> mediaItems) {
    long period;
    if (mediaItems == null || mediaItems.isEmpty()) {
      period = switchIntervalMs;
    } else {
      // scale the delay until the next list update with the number of loaded images
      float frequency = mediaItems.size() / 30.0F;
      period = Math.max((long) (frequency * updateIntervalMs), switchIntervalMs);
    }

    handler.removeCallbacksAndMessages(updateToken);
    handler.postAtTime(this::scheduleNextPreload, updateToken, SystemClock.uptimeMillis() + period);
  }

  /**
   * Schedule switching to the next image.
   */
  private void scheduleAutoAdvance() {
    // Removing the pending switch first means any manual step restarts the full interval.
    handler.removeCallbacksAndMessages(switchToken);
    handler.postAtTime(this::showNextImage, switchToken, SystemClock.uptimeMillis() + switchIntervalMs);
  }

  /**
   * Show next image with transition animation, schedule next switch.
   */
  private void showNextImage() {
    if (stopped) {
      return;
    }
    if (items.isEmpty()) {
      setLoading(false);
      return;
    }
    // Wraps around: with 5 items, index 4 goes to 0.
    showImageAt((currentIndex + 1) % items.size());
    scheduleAutoAdvance();
  }

  private void showPreviousImage() {
    if (items.isEmpty()) {
      setLoading(false);
      return;
    }
    // Adding size keeps the operand non-negative: from index 0 with 5 items, (0 - 1 + 5) % 5 = 4.
    showImageAt((currentIndex - 1 + items.size()) % items.size());
    scheduleAutoAdvance();
  }

  /**
   * Show image at given position, preload next image.
   */
  private void showImageAt(int index) {
    if (stopped) {
      return;
    }
    if (items.isEmpty()) {
      setLoading(false);
      return;
    }
    currentIndex = index % items.size();
    currentItem = items.get(currentIndex);
    Logger.info("Loading new image: " + currentItem.getUrl());

    if (imageLoader != null) {
      // The old loader stops retrying or reporting failures into this slideshow.
      imageLoader.stop();
    }
    imageLoader = new ImageLoader(getContext(), viewSwitcher, currentItem);
    // Runs on success too, with a null error.
    imageLoader.load(this::onImageLoadFinished);

    // The preload starts straight away, alongside the visible load.
    preloadNextImage();
  }

  /**
   * Runs for success and final failure alike. Both flags flip on the first call, so listeners hear
   * onVisible and then onHidden once each.
   */
  private void onImageLoadFinished(Throwable error) {
    notifyVisible();
    notifyHidden();

    updateInfoText();
    setLoading(false);
  }

  private void preloadNextImage() {
    // With 5 items, index 4 preloads nothing.
    if (currentIndex < items.size() - 1) {
      preloadImage(items.get(currentIndex + 1));
    }
  }

  private void preloadImage(MediaItem item) {
    new ImageLoader(getContext(), viewSwitcher, item).preload();
  }

  /**
   * Empty info shows as blank, and an item without its own source label falls back to the
   * provider's name. The local variable shadows the field, hence this.source.
   */
  private void updateInfoText() {
    String info = null;
    String source = null;
    if (currentItem != null) {
      info = currentItem.getInfo();
      source = currentItem.getSource();
    }
    if (Strings.isNullOrEmpty(info)) {
      info = "";
    }
    if (Strings.isNullOrEmpty(source)) {
      source = this.source.getName();
    }
    TextView textInfo = host.findViewById(R.id.textInfo);
    if (textInfo != null) {
      textInfo.setText(info);
    }
    TextView textSource = host.findViewById(R.id.textSource);
    if (textSource != null) {
      textSource.setText(source);
    }
  }

  @Override
  public void setOverlayVisible(boolean visible) {
    // The overlay fades in over 1000 ms only after the first image load has finished; otherwise it
    // is hidden at once.
    if (visible && hiddenNotified) {
      setViewAlpha(R.id.layoutTime, 1, true);
      setViewAlpha(R.id.layoutInfo, 1, true);
    } else {
      setViewAlpha(R.id.layoutTime, 0, false);
      setViewAlpha(R.id.layoutInfo, 0, false);
    }
  }

  @Override
  protected void showContent(boolean animated) {
    View layoutWeather = host.findViewById(R.id.layoutWeather);
    View layoutMediaInfo = host.findViewById(R.id.layoutMediaInfo);
    if (layoutWeather == null || layoutMediaInfo == null) {
      return;
    }
    View hide = layoutWeather;
    View show = layoutMediaInfo;
    // The same test as updateWeatherViews decides which layout takes the shared slot.
    if (!weatherEnabled || location == null || weather == null) {
      Logger.debug("[x] Hiding weather");
    } else {
      Logger.debug("[√] Showing weather");
      hide = layoutMediaInfo;
      show = layoutWeather;
    }
    View finalHide = hide;
    View finalShow = show;
    // A later call wins: fades still running from an earlier one are cancelled. The current view
    // fades out first, then the other fades in. When not animated, both durations are 0.
    layoutWeather.animate().cancel();
    layoutMediaInfo.animate().cancel();
    hide.animate()
        .alpha(0)
        .setDuration(animated ? 1000L : 0L)
        .withEndAction(() -> crossFadeViews(finalHide, finalShow, animated))
        .start();
  }

  /**
   * GONE releases the hidden view's layout space before the other view fades in from 0.
   */
  private static void crossFadeViews(View hide, View show, boolean animated) {
    hide.setVisibility(View.GONE);
    show.setAlpha(0);
    show.setVisibility(View.VISIBLE);
    show.animate()
        .alpha(1)
        .setDuration(animated ? 1000L : 0L)
        .start();
  }
}
