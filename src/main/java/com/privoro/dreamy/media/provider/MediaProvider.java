/*
 * Base for sources that load media items and categories asynchronously, with each provider typed
 * by its own options subclass. The constructor fixes the context, the options and the default
 * shared preferences. restoreOptions then copies the saved search term and media quality from
 * AppSettings into the options, and subclasses extend it to restore their own state before
 * loading. Results come back through list callbacks rather than return values.
 */
package com.privoro.dreamy.media.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privoro.dreamy.util.AppSettings;
import com.privoro.dreamy.util.callback.ListResultCallback;
import com.privoro.dreamy.media.Category;
import com.privoro.dreamy.media.MediaItem;
import com.privoro.dreamy.media.Resolution;

public abstract class MediaProvider<O extends MediaProvider.ProviderOptions> {
    /**
     * Default shared preferences of the context, obtained once in the constructor; subclasses
     * persist paging state here.
     */
    protected final SharedPreferences mPreferences;
    protected Context mContext;
    protected O mOptions;


    public MediaProvider(final Context context, final O options) {
        mContext = context;
        mOptions = options;

        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void restoreOptions() {
        // Initialize search query
        String searchTerm = AppSettings.getInstance(mContext).getSearchTerm();
        mOptions.setQuery(searchTerm);

        // Initialize resolution
        Resolution resolution = AppSettings.getInstance(mContext).getMediaQuality();
        mOptions.setResolution(resolution);
    }


    public abstract String getId();

    public abstract String getName();


    /**
     * UnsplashProvider ignores this page argument and pages with its own stored counter instead.
     */
    public abstract void loadMedia(int page, MediaCallback callback);


    public abstract void loadCategories(CategoryCallback callback);


    public interface CategoryCallback extends ListResultCallback<Category> {
    }

    public interface MediaCallback extends ListResultCallback<MediaItem> {
    }


    public static class ProviderOptions {
        protected String mQuery;
        /**
         * Stays HD until restoreOptions or setResolution replaces it.
         */
        protected Resolution mResolution = Resolution.HD;

        public ProviderOptions(final String query) {
            mQuery = query;
        }

        public String getQuery() {
            return mQuery;
        }

        public void setQuery(final String query) {
            mQuery = query;
        }

        public Resolution getResolution() {
            return mResolution;
        }

        public void setResolution(Resolution resolution) {
            mResolution = resolution;
        }
    }
}
