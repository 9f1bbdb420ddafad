/*
 * Tests weather detection, fetching and display against one MockWebServer. That server answers
 * both the IP-location path and the weather report path on the port of the here.weather.url system
 * property. The dispatcher records each weather request path and returns whatever response
 * weatherAnswer currently holds, so a test can change the answer between refreshes. Slideshow
 * tests mark onboarding done, enable weather and set up MainActivity, then advance the paused main
 * looper's clock to drive refresh timers and panel switching. The last two tests call
 * WeatherProvider, Weather and GeoPoint directly.
 */
package com.privoro.dreamy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.privoro.dreamy.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.privoro.dreamy.R;
import com.privoro.dreamy.service.location.GeoPoint;
import com.privoro.dreamy.service.weather.Weather;
import com.privoro.dreamy.service.weather.WeatherProvider;
import com.privoro.dreamy.ui.MainActivity;
import com.privoro.dreamy.util.AppSettings;

import java.net.InetAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Each test sets this before the request it should answer, and the server's thread reads it,
     * hence the atomic reference.
     */
    private final AtomicReference<MockResponse> weatherAnswer = new AtomicReference<>();
    /**
     * The server thread writes to this list and the test thread reads it, so a copy-on-write list
     * is used.
     */
    private final List<String> weatherRequests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Answers the location lookup with a fixed US city and fixed coordinates.
                if (request.getPath().startsWith("/ipstack/check")) {
                    return new MockResponse().setBody("{\"ip\":\"127.0.0.1\",\"country_code\":\"US\","
                            + "\"city\":\"Denver\",\"latitude\":39.7,\"longitude\":-104.9}");
                }
                if (request.getPath().startsWith("/here/weather/1.0/report.json")) {
                    weatherRequests.add(request.getPath());
                    return weatherAnswer.get();
                }
                // Any other path gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        int port = URI.create(System.getProperty("here.weather.url")).getPort();
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a report body holding one observation, with the metric flag at the top level.
     */
    private static MockResponse report(String temperature, String iconName, boolean metric) {
        return new MockResponse().setBody("{\"observations\":{\"location\":[{\"city\":\"Denver\",\"observation\":[{"
                + "\"temperature\":\"" + temperature + "\",\"iconName\":\"" + iconName + "\"}]}]},\"metric\":" + metric + "}");
    }

    @Test
    public void dreamDetectsLocationAndShowsWeatherInTheCountrysUnit() {
        weatherAnswer.set(report("70.6", "sunny", false));
        MainActivity activity = startSlideshow().get();

        // 70.6 shows as 71°. The fetch finishes off the test thread, so the test polls the view.
        waitFor(() -> "71°".contentEquals(((TextView) activity.findViewById(R.id.textWeatherTemp)).getText()));
        // Three seconds of main-looper time let the weather panel take the place of the media info
        // panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Each condition maps to a single character in the icon view, and sunny gives I.
        assertEquals("I", ((TextView) activity.findViewById(R.id.textWeatherIcon)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutWeather).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMediaInfo).getVisibility());
        // The request carries the detected coordinates and metric=false because the detected
        // country is US. The recorded path serves as the failure message.
        assertTrue(weatherRequests.get(0), weatherRequests.get(0).contains("latitude=39.7&longitude=-104.9&metric=false"));
        // The detected location and unit are stored in AppSettings.
        assertEquals("39.7,-104.9", AppSettings.getInstance(context).getWeatherLocation().toString());
        assertFalse(AppSettings.getInstance(context).isTemperatureCelsius());
    }

    @Test
    public void failingWeatherHidesThePanelAndKeepsOneRetry() throws Exception {
        // A stored location is set beforehand, and the request uses these coordinates.
        AppSettings.getInstance(context).setWeatherLocation(new GeoPoint(48.1, 11.6));
        weatherAnswer.set(report("-3.5", "light_snow", true));
        ActivityController<MainActivity> slideshow = startSlideshow();
        MainActivity activity = slideshow.get();
        // -3.5 shows as -3°, so a negative half rounds up toward zero.
        waitFor(() -> "-3°".contentEquals(((TextView) activity.findViewById(R.id.textWeatherTemp)).getText()));
        assertEquals("9", ((TextView) activity.findViewById(R.id.textWeatherIcon)).getText().toString());

        // From now on every weather request fails with 500.
        weatherAnswer.set(new MockResponse().setResponseCode(500));
        // Fifteen minutes of looper time bring the next refresh, which fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms, since posted UI work only runs when
            // the paused looper is idled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.findViewById(R.id.layoutMediaInfo).getVisibility() == View.VISIBLE;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutWeather).getVisibility());
        // Two requests so far: the first load and the failed refresh.
        assertEquals(2, weatherRequests.size());

        // Another fifteen minutes still bring a request after the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitFor(() -> weatherRequests.size() > 2);
        // stopped mid-request
        slideshow.destroy();
        // Real sleeps let the server thread and the request in flight finish, because they do not
        // run on the looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, fifteen more minutes bring no request, so the count stays at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Thread.sleep(500);
        assertEquals(3, weatherRequests.size());
    }

    @Test
    public void providerRejectsUnknownIconAndNonNumericTemperature() {
        // An unknown icon name and a non-numeric temperature are each rejected.
        for (MockResponse answer : new MockResponse[] {report("12", "purple_haze", true), report("warm", "sunny", true)}) {
            weatherAnswer.set(answer);
            AtomicReference<Object[]> result = new AtomicReference<>();
            WeatherProvider.getInstance().fetchWeather(new GeoPoint(1, 2), true,
                    (weather, error) -> result.set(new Object[] {weather, error}));
            waitFor(() -> result.get() != null);
            // Both give a null weather and the same error message.
            assertNull(result.get()[0]);
            assertEquals("Unexpected result!", ((Throwable) result.get()[1]).getMessage());
        }
    }

    @Test
    public void weatherConvertsUnitsAndGeoPointKeepsItsRules() {
        // 20 °C is 20 × 9/5 + 32 = 68 °F.
        assertEquals(68.0, new Weather(Weather.Condition.FOG, 20, true).getTemperature(false), 1e-9);
        // -40 °F is (-40 − 32) × 5/9 = -40 °C, the point where both scales meet.
        assertEquals(-40.0, new Weather(Weather.Condition.FOG, -40, false).getTemperature(true), 1e-9);
        // Asking in the stored unit returns the value unchanged.
        assertEquals(20.0, new Weather(Weather.Condition.FOG, 20, true).getTemperature(true), 1e-9);

        // A JSON round trip keeps both coordinates exactly.
        GeoPoint point = GeoPoint.fromJson(new GeoPoint(-33.9, 151.2).toJson());
        assertEquals(-33.9, point.getLatitude(), 0);
        assertEquals(151.2, point.getLongitude(), 0);
        // Empty input or a missing longitude gives null rather than a point.
        assertNull(GeoPoint.fromJson(""));
        assertNull(GeoPoint.fromJson("{\"latitude\":1}"));

        // Without a country code the point uses Celsius.
        assertTrue(point.usesCelsius());
        // A lowercase code is still recognized, and pr gives Fahrenheit.
        point.setCountryCode("pr");
        assertFalse(point.usesCelsius());
        point.setCountryCode("DE");
        assertTrue(point.usesCelsius());
    }

    private ActivityController<MainActivity> startSlideshow() {
        // Onboarding is marked done so MainActivity starts the slideshow instead of opening
        // onboarding.
        AppSettings.getInstance(context).setOnboardingCompleted(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.setting_weather_enabled_key), true).apply();
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
