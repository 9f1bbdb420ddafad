/*
 * Persists lists of MediaItem and Category as JSON arrays in two fixed files under the app's
 * internal files directory. Each save method turns its models into one array through toJSONObject
 * and overwrites the whole file. Each load method reads the file back and rebuilds every element
 * through the model class's JSONObject constructor. One eagerly created instance is shared, and it
 * keeps no state of its own. Errors are logged rather than thrown, and a load that finds no file
 * or fails returns null.
 */
package com.privoro.dreamy.base;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.privoro.dreamy.util.Logger;
import com.privoro.dreamy.media.Category;
import com.privoro.dreamy.media.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides methods to store and retrieve objects as JSON text files
 */
public class JsonFileStore {
    private static JsonFileStore instance = new JsonFileStore();

    private JsonFileStore() {
    }

    public static JsonFileStore getInstance() {
        return instance;
    }

    public void saveMediaItems(Context context, List<MediaItem> items) {
        File filesDir = context.getFilesDir();
        File file = new File(filesDir, "mediaItems.json");
        writeJson(file, items);
    }

    public List<MediaItem> loadMediaItems(Context context) {
        File filesDir = context.getFilesDir();
        File file = new File(filesDir, "mediaItems.json");
        return readJson(file, MediaItem.class);
    }

    public void saveCategories(Context context, List<Category> items) {
        File filesDir = context.getFilesDir();
        File file = new File(filesDir, "categories.json");
        writeJson(file, items);
    }

    public List<Category> loadCategories(Context context) {
        File filesDir = context.getFilesDir();
        File file = new File(filesDir, "categories.json");
        return readJson(file, Category.class);
    }

    private void writeJson(File file, List<? extends JsonModel> models) {
        try {
            JSONArray array = new JSONArray();

            for (JsonModel jsonModel : models) {
                array.put(jsonModel.toJSONObject());
            }

            String json = array.toString();
            // The file is written only after the whole array is built, so an exception in any
            // toJSONObject leaves the previous file contents in place.
            Files.asCharSink(file, Charsets.UTF_8).write(json);
        } catch (Exception ex) {
            Logger.logFatalException(ex);
        }
    }

    /**
     * Each T must declare a constructor taking one JSONObject, which newInstance calls;
     * JsonModel's constructor of that shape fills the annotated fields.
     */
    private <T extends JsonModel> List<T> readJson(File file, Class<T> classOfT) {

        if (!file.exists()) {
            Logger.warning("File not found: %s", file.getAbsolutePath());
            // Null rather than an empty list marks "never saved", so callers must check for it.
            return null;
        }

        try {
            String fileContent = Files.asCharSource(file, Charsets.UTF_8).read();
            JSONArray array = new JSONArray(fileContent);

            List<T> list = new ArrayList<>();
            for (int k = 0; k < array.length(); k++) {
                JSONObject jsonObject = array.getJSONObject(k);
                T item = classOfT.getDeclaredConstructor(JSONObject.class).newInstance(jsonObject);
                list.add(item);
            }

            return list;

        } catch (Exception ex) {
            // One bad element aborts the whole read: the partly filled list is dropped and null
            // returned.
            Logger.logFatalException(ex);
            return null;
        }
    }
}
