/*
 * Base for a full-screen display that runs on a HostView. It reads weather settings, shows the
 * temperature and a condition glyph, and fetches the weather again every 15 minutes. Construction
 * records the media source id, applies the glyph font and, when the last category update is at
 * least a day old, reloads categories through the MediaProvider. start() runs refresh() and then
 * fetchWeather(). fetchWeather finds a location first if none is stored, and each answer schedules
 * the next fetch on the shared handler. stop() sets the stopped flag and clears every pending
 * handler message, which includes the timers SlideshowDream posts on the same handler.
 */
package com.privoro.dreamy.dream;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privoro.dreamy.R;
import com.privoro.dreamy.util.AppSettings;
import com.privoro.dreamy.util.Logger;
import com.privoro.dreamy.util.callback.FinishCallback;
import com.privoro.dreamy.base.JsonFileStore;
import com.privoro.dreamy.media.MediaItem;
import com.privoro.dreamy.media.provider.MediaProvider;
import com.privoro.dreamy.service.location.GeoPoint;
import com.privoro.dreamy.service.location.LocationProvider;
import com.privoro.dreamy.service.weather.Weather;
import com.privoro.dreamy.service.weather.WeatherProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply showContent and setOverlayVisible. The listener hears onVisible and onHidden
 * at most once each per instance.
 */
abstract public class BaseDream {
  protected HostView host;
  protected MediaProvider source;
  protected GeoPoint location;
  protected Weather weather;
  protected List<MediaItem> items = new ArrayList<>();
  protected int currentIndex = 0;
  protected MediaItem currentItem;

  protected boolean weatherEnabled;
  protected boolean weatherMetric;
  protected boolean visibleNotified;
  /**
   * Each flag is set on the first notify, so the matching callback fires at most once.
   */
  protected boolean hiddenNotified;
  protected StateListener listener;
  protected boolean stopped;
  /**
   * The no-argument Handler binds to the looper of the constructing thread. Weather retries and
   * slideshow timers all post here.
   */
  protected final Handler handler = new Handler();
  /**
   * Tags weather retry messages so they can be removed without touching other posts.
   */
  protected final Object weatherToken = new Object();

  public BaseDream(HostView host, MediaProvider source) {
    this.host = host;
    this.source = source;
    AppSettings.getInstance(getContext()).setMediaSourceId(source.getId());

    // This runs from the constructor, so a subclass override of applyWeatherFont runs before the
    // subclass's own constructor body and field setup.
    initialize();
  }

  private void initialize() {
    applyWeatherFont();
    updateCategoriesIfStale();
  }

  /**
   * The font is loaded from assets. If the layout has no icon view, nothing is applied.
   */
  protected void applyWeatherFont() {
    Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Climacons2.otf");
    TextView textWeatherIcon = host.findViewById(R.id.textWeatherIcon);
    if (textWeatherIcon != null) {
      textWeatherIcon.setTypeface(font);
    }
  }

  /**
   * This is read again on every refresh(), so settings changed in between take effect. It also
   * asks the source to restore its own options.
   */
  protected void loadPreferences() {
    weatherEnabled = AppSettings.getInstance(getContext()).isWeatherEnabled();
    weatherMetric = AppSettings.getInstance(getContext()).isTemperatureCelsius();
    location = AppSettings.getInstance(getContext()).getWeatherLocation();
    Logger.info("mWeatherEnabled = " + weatherEnabled);
    Logger.info("mWeatherMetric = " + weatherMetric);
    Logger.info("mWeatherLocation = " + location);
    source.restoreOptions();
  }

  public abstract void setOverlayVisible(boolean visible);

  public void setListener(StateListener listener) {
    this.listener = listener;
  }

  /**
   * The weather fetch comes after refresh so that weatherEnabled and location come from the
   * settings just loaded.
   */
  public void start() {
    refresh();
    fetchWeather();
  }

  public void refresh() {
    loadPreferences();
    updateWeatherViews();
  }

  public void stop() {
    stopped = true;
    // A null token removes every pending callback, including the weather retry and subclass
    // timers.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Fades the content root to transparent over 500 ms and then calls back. Without that view, the
   * callback runs at once.
   */
  public void fadeOut(FinishCallback callback) {
    View content = host.findViewById(android.R.id.content);
    if (content == null) {
      callback.onFinish();
      return;
    }
    content.animate().alpha(0).setDuration(500).withEndAction(callback::onFinish).start();
  }

  /**
   * The flag is set even when no listener is attached, so a missed notification is not replayed
   * later.
   */
  protected void notifyVisible() {
    boolean shouldNotify = !visibleNotified;
    visibleNotified = true;
    if (shouldNotify && listener != null) {
      listener.onVisible();
    }
  }

  protected void notifyHidden() {
    boolean shouldNotify = !hiddenNotified;
    hiddenNotified = true;
    if (shouldNotify && listener != null) {
      listener.onHidden();
    }
  }

  protected Context getContext() {
    return host.getContext();
  }

  public void onKey(KeyEvent event) {
  }

  private void updateCategoriesIfStale() {
    Date lastUpdate = AppSettings.getInstance(getContext()).getLastCategoriesUpdateTime();
    Date currentDate = new Date();
    // Elapsed whole days, truncated: 23 hours gives 0 and returns, while 25 hours gives 1 and
    // reloads.
    long days = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - lastUpdate.getTime());
    // categories are refreshed at most once a day
    if (days <= 0) {
      return;
    }

    Logger.info("Updating categories...");
    // currentDate is captured before the request, so the stored time is when the check ran, not
    // when loading completed.
    source.loadCategories((categories, error) -> onCategoriesUpdated(currentDate, categories, error));
  }

  private void onCategoriesUpdated(Date updateTime, List categories, Throwable error) {
    // On failure the stored time is not advanced, so the next construction tries again.
    if (categories == null) {
      Logger.logFatalException(new Exception("Updating categories failed: " + error));
      return;
    }
    JsonFileStore.getInstance().saveCategories(getContext(), categories);
    AppSettings.getInstance(getContext()).setLastCategoriesUpdateTime(updateTime);
  }

  public void setLoading(boolean loading) {
    ProgressBar progressLoading = host.findViewById(R.id.progressLoading);
    if (progressLoading != null) {
      progressLoading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * With weather disabled, no location or no reading, the views are left untouched and only
   * showContent runs, which hides the weather layout.
   */
  private void updateWeatherViews() {
    if (!weatherEnabled || location == null || weather == null) {
      showContent(true);
      return;
    }
    // Rounded to a whole number, so 21.6 shows as "22°". Locale.US keeps the digits ASCII.
    long temperature = Math.round(weather.getTemperature(weatherMetric));
    String tempText = String.format(Locale.US, "%d°", temperature);
    TextView textWeatherTemp = host.findViewById(R.id.textWeatherTemp);
    if (textWeatherTemp != null) {
      textWeatherTemp.setText(tempText);
    }

    // Each condition maps to one character drawn in the font set in applyWeatherFont. A condition
    // not listed leaves the text empty.
    String icon = "";
    // @formatter:off
    switch (weather.getCondition()) {
      case CLEAR_DAY: icon = "I"; break;
      case CLEAR_NIGHT: icon = "N"; break;
      case RAIN: icon = "$"; break;
      case SNOW: icon = "9"; break;
      case SLEET: icon = "6"; break;
      case WIND: icon = "B"; break;
      case FOG: icon = "?"; break;
      case CLOUDY: icon = "!"; break;
      case PARTLY_CLOUDY_DAY: icon = "\""; break;
      case PARTLY_CLOUDY_NIGHT: icon = "#"; break;
      case HAIL: icon = "3"; break;
      case THUNDERSTORM: icon = "F"; break;
      case TORNADO: icon = "X"; break;
    }
    // @formatter:on
    TextView textWeatherIcon = host.findViewById(R.id.textWeatherIcon);
    if (textWeatherIcon != null) {
      textWeatherIcon.setText(icon);
    }
    showContent(true);
  }

  protected abstract void showContent(boolean animated);

  /**
   * Works as a two-step chain. Without a stored location it detects one first, and
   * onLocationDetected calls back into this method to fetch the weather.
   */
  protected void fetchWeather() {
    if (!weatherEnabled) {
      Logger.debug("Weather not enabled");
      return;
    }
    if (location == null) {
      Logger.debug("Location unavailable");
      Logger.debug("Detecting location...");
      LocationProvider.getInstance().fetchLocation(this::onLocationDetected);
    } else {
      Logger.debug("Updating weather...");
      WeatherProvider.getInstance().fetchWeather(location, weatherMetric, this::onWeatherFetched);
    }
  }

  /**
   * A failed detection waits for the 15-minute timer and then runs the whole chain again. On
   * success, the location's unit preference replaces the Celsius setting both in memory and in
   * settings.
   */
  private void onLocationDetected(GeoPoint location, Throwable error) {
    if (location == null) {
      Logger.warning("Location can't be detected!");
      scheduleWeatherRetry();
      return;
    }
    Logger.debug("Location detected: " + location);
    this.location = location;
    AppSettings.getInstance(getContext()).setWeatherLocation(location);

    weatherMetric = location.usesCelsius();
    AppSettings.getInstance(getContext()).setTemperatureCelsius(weatherMetric);

    fetchWeather();
  }

  private void onWeatherFetched(Weather weather, Throwable error) {
    if (weather == null) {
      Logger.error("Weather unavailable now", error);
    } else {
      Logger.debug("Weather: " + weather);
    }
    // A null reading is stored too, clearing the old one so the weather layout hides. A retry is
    // scheduled either way, unless the dream has stopped.
    this.weather = weather;
    updateWeatherViews();
    scheduleWeatherRetry();
  }

  private void scheduleWeatherRetry() {
    // An answer that comes after stop schedules nothing, so polling ends with the dream.
    if (stopped) {
      return;
    }
    // Drops any pending retry, so at most one weather fetch is queued.
    handler.removeCallbacksAndMessages(weatherToken);
    // fetch the weather again in 15 minutes
    handler.postAtTime(this::fetchWeather, weatherToken, SystemClock.uptimeMillis() + 900000L);
  }

  /**
   * Animated changes take 1000 ms. A view missing from the layout is ignored.
   */
  protected void setViewAlpha(int viewId, float alpha, boolean animated) {
    View view = host.findViewById(viewId);
    if (view == null) {
      return;
    }
    if (animated) {
      view.animate().alpha(alpha).setDuration(1000);
    } else {
      view.setAlpha(alpha);
    }
  }

  public interface StateListener {
    void onVisible();

    void onHidden();
  }
}
