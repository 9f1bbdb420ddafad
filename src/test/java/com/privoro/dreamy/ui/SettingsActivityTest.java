/*
 * Drives SettingsActivity's preference rows and dialogs and checks the values AppSettings reads
 * afterward. open starts the activity with dimEnabled set, row finds a row by its title text, and
 * summary reads its second text line. edit clicks a row, picks list items or types text in the
 * dialog, and confirms it. Categories come from a file that JsonFileStore writes, and choosing
 * categories and setting a search term clear each other.
 */
package com.privoro.dreamy.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.privoro.dreamy.base.JsonFileStore;
import com.privoro.dreamy.media.Category;
import com.privoro.dreamy.media.Resolution;
import com.privoro.dreamy.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppSettings settings = AppSettings.getInstance(context);
    private SettingsActivity activity;

    private void open() {
        Intent intent = new Intent(context, SettingsActivity.class).putExtra("dimEnabled", true);
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private View row(String title) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The matching view is the title, and its parent is the whole row. Returns null when no
        // view shows the title, as when another screen is open.
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    private String summary(String title) {
        // android.R.id.text2 holds the row's summary.
        return ((TextView) row(title).findViewById(android.R.id.text2)).getText().toString();
    }

    // Clicks the row and, in its dialog, the items given (or types the text), then OK if there is one.
    private void edit(String title, Object... choices) {
        row(title).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (Object choice : choices) {
            // A String is typed into the dialog's text field, and an Integer is a list index to
            // click.
            if (choice instanceof String)
                ((EditText) shadowOf(dialog).getView()).setText((String) choice);
            else
                shadowOf(dialog).clickOnItem((Integer) choice);
        }
        // The latest dialog may be null, or an earlier one already closed, as for a row that
        // toggles without a dialog. Only a dialog that is showing gets OK.
        if (dialog != null && dialog.isShowing())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowAndStoreTheSettingsAppSettingsReads() {
        open();
        // dimEnabled=true makes the window dim what lies behind it.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // These are the values before any edit.
        assertEquals("30 seconds", summary("Time per photo"));
        assertEquals("30 minutes", summary("Fetch new photos every"));
        assertEquals("HD (720p)", summary("Photo quality"));
        assertEquals("Left and right step through the photos", summary("Browse with the remote"));

        // Index 2 in the time list is 1 minute, or 60 seconds. Index 4 in the fetch list is 1440
        // minutes, and index 2 in quality is UHD.
        edit("Time per photo", 2);
        edit("Fetch new photos every", 4);
        edit("Photo quality", 2);
        // This row toggles on click, so interactive browsing turns off.
        edit("Browse with the remote");
        assertEquals("1 minute", summary("Time per photo"));
        assertEquals(60, settings.getShowImageIntervalSeconds());
        assertEquals(1440, settings.getRefreshImagesIntervalMinutes());
        assertEquals(Resolution.UHD, settings.getMediaQuality());
        assertFalse(settings.isInteractiveScreensaver());
        assertEquals("Any key closes the screensaver", summary("Browse with the remote"));
    }

    @Test
    public void categoriesAreDisabledWithoutTheCachedFile() {
        open();
        View categories = row("Categories");
        assertFalse(categories.isEnabled());
        categories.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void categoriesComeFromTheFileAndExcludeTheSearchTerm() {
        String longName = "Abstract shapes, textures, colours and patterns from all around the world";
        // Writes the file the Categories row reads, and the long name exercises truncation.
        JsonFileStore.getInstance().saveCategories(context, Arrays.asList(new Category("Nature", "n1"),
                new Category("Architecture", "a2"), new Category(longName, "x3")));
        open();
        assertTrue(row("Categories").isEnabled());
        // With no category chosen, the summary reads Top Wallpapers.
        assertEquals("Top Wallpapers", summary("Categories"));

        edit("Search term", "ocean");
        assertEquals("ocean", settings.getSearchTerm());
        // Items 1 then 0 are picked, yet the summary lists them in list order. Choosing categories
        // clears the search term.
        edit("Categories", 1, 0);
        assertEquals("Nature, Architecture", summary("Categories"));
        assertEquals(2, settings.getCategories().size());
        assertEquals("", settings.getSearchTerm());

        edit("Categories", 2);
        String all = "Nature, Architecture, " + longName;
        // The three names joined exceed the limit, so the summary keeps the first 82 characters
        // and adds an ellipsis.
        assertEquals(all.substring(0, 82) + "...", summary("Categories"));

        // Setting a search term clears the chosen categories, and the summary goes back to Top
        // Wallpapers.
        edit("Search term", "forest");
        assertEquals("forest", settings.getSearchTerm());
        assertTrue(settings.getCategories().isEmpty());
        assertEquals("Top Wallpapers", summary("Categories"));
    }

    @Test
    public void weatherScreenOpensAndBackReturnsThenLeaves() {
        open();
        // Weather opens a sub-screen that replaces the main rows.
        row("Weather").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(row("Time per photo"));
        edit("Show the weather");
        // Index 1 in the unit list is Fahrenheit, so Celsius turns off.
        edit("Temperature unit", 1);
        assertTrue(settings.isWeatherEnabled());
        assertFalse(settings.isTemperatureCelsius());

        // Back first returns to the main screen, and a second back finishes.
        activity.onBackPressed();
        assertNotNull(row("Time per photo"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
