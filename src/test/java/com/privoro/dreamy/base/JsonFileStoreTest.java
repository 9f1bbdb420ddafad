/*
 * Checks that JsonFileStore round-trips media items through the app's files directory. It also
 * checks that a missing file, or a file holding one unreadable item, loads as null rather than as
 * a partial list.
 */
package com.privoro.dreamy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.privoro.dreamy.media.MediaItem;
import com.privoro.dreamy.media.MediaType;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonFileStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final JsonFileStore store = JsonFileStore.getInstance();

    @Test
    public void mediaItemsSurviveSaveAndLoad() {
        // A video with two alternative URLs, a non-ASCII info text and a source sits next to an
        // image with no URL, so both optional and filled fields are covered.
        MediaItem video = new MediaItem(MediaType.VIDEO, Uri.parse("http://a/1.mp4"),
                Arrays.asList(Uri.parse("http://b/1.mp4"), Uri.parse("http://c/1.mp4")));
        video.setInfo("\u2690 Norway");
        video.setSource("Ann");
        MediaItem image = new MediaItem(MediaType.IMAGE, null);
        store.saveMediaItems(context, Arrays.asList(video, image));

        List<MediaItem> loaded = store.loadMediaItems(context);

        assertEquals(2, loaded.size());
        assertEquals(video.toString(), loaded.get(0).toString());
        assertEquals(MediaType.VIDEO, loaded.get(0).getMediaType());
        // Index 1 is the second alternative saved, so the order of alternatives is kept.
        assertEquals(Uri.parse("http://c/1.mp4"), loaded.get(0).getAlternativeUrls().get(1));
        assertEquals(image.toString(), loaded.get(1).toString());
    }

    @Test
    public void missingOrBadFileGivesNull() throws Exception {
        // No file has been written yet in a fresh test.
        assertNull(store.loadMediaItems(context));

        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "mediaItems.json"))) {
            // The first entry is readable and the second has media type AUDIO; because the result
            // is still null, one bad entry discards the whole list.
            writer.write("[{\"mMediaType\":\"IMAGE\",\"mUrl\":\"http://a/1.jpg\"},"
                    + "{\"mMediaType\":\"AUDIO\",\"mUrl\":\"http://a/2.jpg\"}]");
        }
        assertNull(store.loadMediaItems(context));
    }
}
