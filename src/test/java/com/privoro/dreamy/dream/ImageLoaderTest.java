/*
 * Tests ImageLoader against a MockWebServer that returns a 4×3 PNG for paths under /good and a 404
 * for every other path. Each loader gets a two-view ViewSwitcher and a MediaItem and reports to a
 * callback; the tests collect those reports in results, where null means success. await runs the
 * main looper while loads complete, so that results and view switches posted there can land.
 */
package com.privoro.dreamy.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.privoro.dreamy.media.MediaItem;
import com.privoro.dreamy.media.MediaType;
import com.privoro.dreamy.widget.ViewSwitcher;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final MockWebServer server = new MockWebServer();
    private final ImageView first = new ImageView(RuntimeEnvironment.getApplication());
    private final ImageView second = new ImageView(RuntimeEnvironment.getApplication());
    private final ViewSwitcher<ImageView> switcher = new ViewSwitcher<>(first, second);
    private final List<Throwable> results = new ArrayList<>();

    @Before
    public void serveImages() throws Exception {
        // Both views get a 4×3 size, the same as the served image, so they have bounds without a
        // layout pass.
        first.layout(0, 0, 4, 3);
        second.layout(0, 0, 4, 3);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests are dispatched by path prefix, so each test picks success or failure
                // per URL.
                return request.getPath().startsWith("/good")
                        ? new MockResponse().setBody(new Buffer().write(png.toByteArray()))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private Uri url(String path) {
        // Builds the URL from the server's own address, so it carries this run's port.
        return Uri.parse(server.url(path).toString());
    }

    private ImageLoader loader(MediaItem item) {
        return new ImageLoader(RuntimeEnvironment.getApplication(), switcher, item);
    }

    /**
     * Polls until done holds or ms pass, running the main looper each round and sleeping 10 ms
     * between rounds; a timeout returns quietly, and the assertions that follow decide the
     * outcome.
     */
    private static void await(long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean()
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadLandsInNextViewAndCrossfades() throws Exception {
        loader(new MediaItem(MediaType.IMAGE, url("/good/1.png"))).load(results::add);
        await(10_000, () -> !results.isEmpty());

        // A single report, and it is null, which means success.
        assertEquals(Arrays.asList((Throwable) null), results);
        // The image went into the view that was not showing, and the switcher then made it
        // current.
        assertNotNull(second.getDrawable());
        assertNull(first.getDrawable());
        assertSame(second, switcher.getCurrentView());
    }

    @Test
    public void failingPrimaryFallsBackAndKeepsTheAlternative() throws Exception {
        // The primary and the first alternative return 404 and only the third URL works, so
        // exactly three requests are expected.
        MediaItem item = new MediaItem(MediaType.IMAGE, url("/bad/1.png"),
                Arrays.asList(url("/bad/2.png"), url("/good/3.png")));
        loader(item).load(results::add);
        await(10_000, () -> !results.isEmpty());

        assertEquals(Arrays.asList((Throwable) null), results);
        // The item's URL is replaced by the alternative that loaded.
        assertEquals(url("/good/3.png"), item.getUrl());
        assertNotNull(second.getDrawable());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void allFailingReportsOnceWithAnError() throws Exception {
        MediaItem item = new MediaItem(MediaType.IMAGE, url("/bad/1.png"),
                Arrays.asList(url("/bad/2.png")));
        loader(item).load(results::add);
        await(10_000, () -> !results.isEmpty());
        // An extra 300 ms of idling would catch a late second report.
        await(300, () -> false);

        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        // When every URL fails, the primary URL stays in the item and neither view changes.
        assertEquals(url("/bad/1.png"), item.getUrl());
        assertNull(second.getDrawable());
        assertSame(first, switcher.getCurrentView());
    }

    @Test
    public void stoppedLoaderTriesNoAlternative() throws Exception {
        MediaItem item = new MediaItem(MediaType.IMAGE, url("/bad/1.png"),
                Arrays.asList(url("/good/2.png")));
        ImageLoader loader = loader(item);
        loader.load(results::add);
        // stop comes straight after load, so the primary's 404 reaches a stopped loader.
        loader.stop();
        // Gives a request for the alternative up to one second to appear; the assertions then
        // expect only the primary request and no report at all.
        await(1000, () -> server.getRequestCount() > 1);

        assertEquals(1, server.getRequestCount());
        assertEquals(0, results.size());
        assertNull(second.getDrawable());
    }
}
