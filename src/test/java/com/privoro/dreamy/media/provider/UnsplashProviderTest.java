/*
 * Checks how UnsplashProvider turns stubbed API answers into media items and categories. Each test
 * starts the ApiServer stub, builds a provider that has read its options from default shared
 * preferences, and calls loadMedia or loadCategories. The callback stores the list and the error
 * in shared fields and sets done, which waitFor polls. The page number the provider keeps in
 * preferences under unsplashCurrentPage is read back to check paging across provider instances.
 */
package com.privoro.dreamy.media.provider;

import static com.privoro.dreamy.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privoro.dreamy.R;
import com.privoro.dreamy.media.Category;
import com.privoro.dreamy.media.MediaItem;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UnsplashProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The stub listens on this port, which is taken from the URL in the unsplash.api.url system
     * property.
     */
    private final int port = URI.create(System.getProperty("unsplash.api.url")).getPort();
    private HttpServer server;
    /**
     * Raw list so the same field can hold media items or categories. The callback writes result
     * and error, and the test reads them after waitFor sees done.
     */
    private List result;
    private Throwable error;
    private boolean done;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(port);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private UnsplashProvider provider() {
        UnsplashProvider provider = new UnsplashProvider(context);
        // restoreOptions reads the current preferences, so a provider built after a preferences
        // edit sees that edit.
        provider.restoreOptions();
        return provider;
    }

    private List<String> load(UnsplashProvider provider) {
        // Reset before each call so waitFor does not return early on a flag left true by an
        // earlier load.
        done = false;
        provider.loadMedia(30, (items, e) -> finish(items, e));
        waitFor(() -> done);
        // Reduces each item to the last path segment of its URL, so an item at
        // /unsplash/img/ph01?ixid=... becomes ph01.
        return ((List<MediaItem>) result).stream().map(item -> item.getUrl().getLastPathSegment()).collect(Collectors.toList());
    }

    private void finish(List list, Throwable e) {
        result = list;
        error = e;
        done = true;
    }

    private int page() {
        // 0 means the provider has stored no page yet.
        return prefs.getInt("unsplashCurrentPage", 0);
    }

    @Test
    public void wallpapersArePagedByDefaultSkippingPortraits() {
        prefs.edit().putString("media_quality", "FHD").apply();

        // Page 1 of the wallpapers collection holds 30 photos, four of them portrait.
        assertEquals(26, load(provider()).size());
        MediaItem first = (MediaItem) result.get(0);
        // With FHD quality the image URL asks for a PNG 1920 pixels wide.
        assertEquals("http://127.0.0.1:" + port + "/unsplash/img/ph01?ixid=x&fm=png&w=1920", first.getUrl().toString());
        assertEquals("\u2690 Norway", first.getInfo());
        assertEquals("Ansel Reed", first.getSource());
        // The fifth kept photo has no location, so its info is null.
        assertNull(((MediaItem) result.get(4)).getInfo());
        // After serving page 1 the stored value is 2, the next page to fetch.
        assertEquals(2, page());

        // A new provider with the same options goes on from the stored page; an empty page resets it.
        assertEquals(List.of("ph31", "ph32", "ph33", "ph34"), load(provider()));
        assertEquals(3, page());
        // Page 3 is empty, so the load yields no items and the stored page goes back to 1.
        assertEquals(List.of(), load(provider()));
        assertEquals(1, page());
    }

    @Test
    public void chosenCategoriesGiveRandomLandscapePhotosFromThem() {
        // Choosing a category id switches from paging the wallpapers to random photos from that
        // collection.
        prefs.edit().putStringSet(context.getString(R.string.setting_categories_key), Set.of("3330445")).apply();

        // Compared as a set because the photos arrive in random order.
        assertEquals(Set.of("ph04", "ph05", "ph09", "ph11", "ph14", "ph19", "ph25", "ph35"), Set.copyOf(load(provider())));
    }

    @Test
    public void searchStartsOverWhenOptionsChangeAndIsToppedUpFromWallpapers() {
        UnsplashProvider provider = provider();
        load(provider);
        assertEquals(2, page());

        prefs.edit().putString(context.getString(R.string.setting_search_term_key), "mountain").apply();
        // The provider is reused, so it must re-read its options to see the new search term.
        provider.restoreOptions();

        // Search page 1, then the wallpapers page after it.
        assertEquals(List.of("ph07", "ph15", "ph22", "ph27", "ph34", "ph31", "ph32", "ph33", "ph34"), load(provider));
        // ph34 is in both the search results and wallpapers page 2, so it appears twice in the
        // list above. Afterwards the stored page reads 1.
        assertEquals(1, page());
    }

    @Test
    public void categoriesAreLargeCollectionsSortedByName() {
        done = false;
        provider().loadCategories((categories, e) -> finish(categories, e));
        waitFor(() -> done);

        // The raw field is read as categories here because loadCategories filled it.
        List<Category> categories = result;
        assertEquals(List.of("Architecture", "Nature", "Textures", "Wallpapers"),
                categories.stream().map(Category::getName).collect(Collectors.toList()));
        // Sorting by name puts Architecture first, and its id is the category used in the
        // random-photos test.
        assertEquals("3330445", categories.get(0).getId());
    }

    @Test
    public void errorAnswersGiveNullListAndMessage() throws Exception {
        // No collection has id 999, so the stub answers 404. The callback then gets a null list
        // and an error message made of the status code and reason.
        prefs.edit().putStringSet(context.getString(R.string.setting_categories_key), Set.of("999")).apply();
        done = false;
        provider().loadMedia(30, (items, e) -> finish(items, e));
        waitFor(() -> done);
        assertNull(result);
        assertEquals("404 Not Found", error.getMessage());

        // The ApiServer stub is stopped and cleared so stopServer does not stop it again. This
        // frees the port for a MockWebServer that answers the next request with 500.
        server.stop(0);
        server = null;
        MockWebServer mock = new MockWebServer();
        mock.enqueue(new MockResponse().setResponseCode(500));
        mock.start(InetAddress.getByName("127.0.0.1"), port);
        done = false;
        provider().loadCategories((categories, e) -> finish(categories, e));
        waitFor(() -> done);
        mock.shutdown();
        assertNull(result);
        assertEquals("500 Server Error", error.getMessage());
    }
}
