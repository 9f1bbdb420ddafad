package com.privoro.dreamy.dream;

import static com.privoro.dreamy.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.privoro.dreamy.R;
import com.privoro.dreamy.base.JsonFileStore;
import com.privoro.dreamy.media.MediaItem;
import com.privoro.dreamy.media.MediaType;
import com.privoro.dreamy.ui.MainActivity;
import com.privoro.dreamy.util.AppSettings;

import java.net.InetAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SlideshowDreamTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final AtomicInteger listRequests = new AtomicInteger();
    private final AtomicInteger categoryRequests = new AtomicInteger();
    private volatile int photoCount;
    private volatile boolean collectionsFail;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/unsplash/users/unsplash/collections")) {
                    categoryRequests.incrementAndGet();
                    // Sea has 150 photos and Few has 99; only Sea ends up stored.
                    return collectionsFail ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(
                            "[{\"id\":7,\"title\":\"Sea\",\"total_photos\":150},{\"id\":8,\"title\":\"Few\",\"total_photos\":99}]");
                }
                // Any other path, or a list request while photoCount is 0, gets a 404 that is not
                // counted in listRequests.
                if (!request.getPath().startsWith("/unsplash/collections/1065976/photos") || photoCount == 0) {
                    return new MockResponse().setResponseCode(404);
                }
                listRequests.incrementAndGet();
                StringBuilder photos = new StringBuilder();
                for (int i = 0; i < photoCount; i++) {
                    // Each photo is 1920×1080 with user name P0, P1 and so on, so the source text
                    // starts with P once a served photo is showing.
                    photos.append(i == 0 ? "[" : ",").append("{\"width\":1920,\"height\":1080,\"urls\":{\"regular\":"
                            + "\"http://127.0.0.1:1/p?w=1080\"},\"user\":{\"name\":\"P").append(i).append("\"}}");
                }
                return new MockResponse().setBody(photos.append("]").toString());
            }
        });
        // Listening on the port from unsplash.api.url is what makes the app's base URL reach this
        // server.
        server.start(InetAddress.getByName("127.0.0.1"), URI.create(System.getProperty("unsplash.api.url")).getPort());
        AppSettings.getInstance(context).setOnboardingCompleted(true);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void firstRefreshShowsTheCachedListAndKeysWrapAround() {
        // Three cached images with sources A, B and C; the test follows the source text, not the
        // images.
        List<MediaItem> cached = new ArrayList<>();
        for (String source : new String[] {"A", "B", "C"}) {
            MediaItem item = new MediaItem(MediaType.IMAGE, Uri.parse("http://127.0.0.1:1/" + source));
            item.setSource(source);
            cached.add(item);
        }
        // photoCount stays 0 in this test, so each list request gets a 404 and the cached list is
        // what the slideshow shows.
        JsonFileStore.getInstance().saveMediaItems(context, cached);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the first image shown is the one after the current index 0
        waitForSource(activity, "B");
        // RIGHT goes from B to C and then wraps to A; LEFT from A wraps back to C and then reaches
        // B, so the index wraps in both directions.
        for (String[] step : new String[][] {{"RIGHT", "C"}, {"RIGHT", "A"}, {"LEFT", "C"}, {"LEFT", "B"}}) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + step[0]);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            waitForSource(activity, step[1]);
        }
    }

    @Test
    public void nextListUpdateIsScaledFromTheIntervalInMinutes() {
        photoCount = 15;
        // A refresh interval of 10 minutes, stored as a string preference.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.setting_refresh_images_interval_key), "10").apply();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for a served photo (source P...) shows that the first list request finished and
        // its items were saved.
        waitFor(() -> ((TextView) activity.findViewById(R.id.textSource)).getText().toString().startsWith("P"));
        assertEquals(15, JsonFileStore.getInstance().loadMediaItems(context).size());

        // 15 of 30 photos: half of 10 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Four minutes of looper time is under the five-minute delay, so there is still only one
        // list request.
        assertEquals(1, listRequests.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The fifth minute reaches the scaled delay; the request completes on another thread,
        // hence waitFor.
        waitFor(() -> listRequests.get() == 2);
    }

    @Test
    public void categoriesRefreshAtMostOnceADayAndKeepTheTimeOnlyOnSuccess() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start downloads the categories; waitFor covers the background request.
        waitFor(() -> JsonFileStore.getInstance().loadCategories(context) != null);
        assertEquals("Sea", JsonFileStore.getInstance().loadCategories(context).get(0).getName());
        // Few, with 99 photos, is not among the stored categories.
        assertEquals(1, JsonFileStore.getInstance().loadCategories(context).size());
        Date updated = AppSettings.getInstance(context).getLastCategoriesUpdateTime();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second start on the same day sends no new collections request.
        assertEquals(1, categoryRequests.get());

        collectionsFail = true;
        // Moving the last update two days back makes the daily update due again.
        Date old = new Date(updated.getTime() - TimeUnit.DAYS.toMillis(2));
        AppSettings.getInstance(context).setLastCategoriesUpdateTime(old);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The failure shows only as a log line written after the request fails on another thread.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("Updating categories failed")));
        // The failed update leaves the stored time as it was, so a later start tries again.
        assertEquals(old, AppSettings.getInstance(context).getLastCategoriesUpdateTime());
    }

    private static void waitForSource(Activity activity, String source) {
        // Matches only when the whole text equals the source.
        waitFor(() -> source.contentEquals(((TextView) activity.findViewById(R.id.textSource)).getText()));
    }
}
