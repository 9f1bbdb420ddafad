/*
 * Loads landscape photos from Unsplash as MediaItems and lists large Unsplash collections as
 * categories. loadMedia picks one of three requests: a text search when a query is set, random
 * photos from the chosen collections, or paged photos of the Wallpapers collection when no
 * categories are chosen. Collection and search loads share mPage, which advancePage persists
 * together with a hash of the options. restoreOptions must run for the saved page to be reloaded,
 * and restorePage drops it back to 1 when the hash no longer matches. Each API error reaches the
 * callback as a null list with a RuntimeException.
 */
package com.privoro.dreamy.media.provider;

import android.content.Context;
import android.net.Uri;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.kc.unsplash.Unsplash;
import com.kc.unsplash.models.Collection;
import com.kc.unsplash.models.Location;
import com.kc.unsplash.models.Photo;
import com.kc.unsplash.models.SearchResults;
import com.privoro.dreamy.util.AppSettings;
import com.privoro.dreamy.util.Logger;
import com.privoro.dreamy.media.Category;
import com.privoro.dreamy.media.MediaItem;
import com.privoro.dreamy.media.MediaType;
import com.privoro.dreamy.service.photos.api.SearchClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnsplashProvider extends MediaProvider<UnsplashProvider.UnsplashOptions> {
    private Unsplash mPhotoApi = new Unsplash(getApiKey());
    /**
     * SearchClient serves the collection and photo searches, while Unsplash serves the random and
     * collection photo requests.
     */
    private SearchClient mSearchClient = new SearchClient(getApiKey());
    /**
     * Next page to fetch for collection and search loads; resetPage and advancePage keep it at 1
     * or above.
     */
    private int mPage = 1;


    private static String getApiKey() {
        return "YOUR_UNSPLASH_ACCESS_KEY";
    }


    /**
     * The default options choose only the Wallpapers collection and no query.
     */
    public UnsplashProvider(Context context) {
        this(context, new UnsplashOptions());
    }


    public UnsplashProvider(Context context, UnsplashOptions options) {
        super(context, options);
    }

    @Override
    public void restoreOptions() {
        super.restoreOptions();

        // Initialize categories
        List<Category> categories = AppSettings.getInstance(mContext).getCategories();
        // Categories are set before restorePage runs, so the options hash it compares already
        // includes them.
        mOptions.setCategories(categories);

        // Initialize page
        restorePage();
    }


    @Override
    public String getId() {
        return "unsplash.com";
    }

    @Override
    public String getName() {
        return "Unsplash";
    }


    @Override
    public void loadCategories(CategoryCallback callback) {
        // Only the first 30 collections matching "unsplash" are considered; no further result
        // pages are fetched.
        int page = 1;
        int perPage = 30;
        mSearchClient.searchCollections("unsplash", page, perPage, new Unsplash.OnCollectionsLoadedListener() {
            @Override
            public void onComplete(List<Collection> list) {
                List<Category> categories = new ArrayList<>();
                for (Collection item : list) {
                    // Collections with fewer than 100 photos are dropped, so the category list can
                    // end up empty.
                    if (item.getTotalPhotos() < 100) {
                        continue;  // Only get large enough collections
                    }

                    String name = item.getTitle();
                    String id = item.getId().toString();
                    categories.add(new Category(name, id));
                }

                // Sort by name
                Collections.sort(categories, (first, second) -> compareByName(first, second));

                callback.onFinish(categories, null);
            }

            // String.compareTo is case-sensitive, so titles starting with uppercase letters sort
            // before those starting with lowercase ones.
            private int compareByName(Category first, Category second) {
                return first.getName().compareTo(second.getName());
            }

            @Override
            public void onError(String errorText) {
                Logger.fatal("getCategories() failed: " + errorText);
                callback.onFinish(null, new RuntimeException(errorText));
            }
        });
    }


    @Override
    public void loadMedia(int page, MediaCallback callback) {
        List<Category> categories = mOptions.getCategories();
        String categoryIds = mOptions.getCategoryIds();

        String query = mOptions.getQuery();
        // A non-empty query sets the collection filter to null before searchPhotos is called.
        if (!Strings.isNullOrEmpty(query)) {
            categoryIds = null;
        }

        if (Strings.isNullOrEmpty(query)) {
            // With no query, an empty category list means categoryIds holds the Wallpapers id and
            // that collection is paged. Otherwise random photos are drawn from the chosen
            // collections, with a null or empty query.
            if (categories.isEmpty()) {
                loadCollectionPhotos(categoryIds, callback);
            } else {
                loadRandomPhotos(query, categoryIds, callback);
            }
        } else {
            searchPhotos(query, categoryIds, callback);
        }
    }

    private void loadRandomPhotos(String query, String collections, MediaCallback callback) {
        // Random photos do not use mPage; each call requests 30 landscape photos and leaves the
        // paging state untouched.
        boolean featured = false;
        String username = null;
        String orientation = "landscape";
        int count = 30;

        Logger.debug("Calling getRandomPhotos()");
        mPhotoApi.getRandomPhotos(collections, featured, username, query, null,
                null, orientation, count, new Unsplash.OnPhotosLoadedListener() {
                    @Override
                    public void onComplete(List<Photo> photos) {
                        List<MediaItem> mediaItems = toMediaItems(photos);

                        callback.onFinish(mediaItems, null);
                    }

                    @Override
                    public void onError(String errorText) {
                        Logger.fatal("getRandomPhotos() failed: " + errorText);
                        callback.onFinish(null, new RuntimeException(errorText));
                    }
                });
    }


    private void loadCollectionPhotos(String collectionIds, MediaCallback callback) {
        int perPage = 30;
        // The stored counter, not loadMedia's page argument, decides which page is fetched.
        int page = mPage;

        Logger.debug("Calling getCollectionPhotos()");
        mPhotoApi.getCollectionPhotos(collectionIds, page, perPage, new Unsplash.OnPhotosLoadedListener() {
            @Override
            public void onComplete(List<Photo> photos) {
                // An empty page means the collection is exhausted, so the counter returns to 1 and
                // the next call starts over; an empty list, not an error, is delivered.
                if (photos.isEmpty()) {
                    resetPage();
                    callback.onFinish(Collections.emptyList(), null);
                    return;
                }

                // The page advances before conversion, so the next call fetches the following page
                // even if every photo here is skipped as portrait.
                advancePage();
                List<MediaItem> mediaItems = toMediaItems(photos);

                callback.onFinish(mediaItems, null);
            }

            @Override
            public void onError(String errorText) {
                Logger.fatal("getCollectionPhotos() failed: " + errorText);
                callback.onFinish(null, new RuntimeException(errorText));
            }
        });
    }


    private void searchPhotos(String query, String collections, MediaCallback callback) {
        int page = mPage;
        int perPage = 30;
        String orientation = "landscape";

        Logger.debug("Calling searchPhotos()");
        mSearchClient.searchPhotos(query, page, perPage, orientation, collections, new Unsplash.OnSearchCompleteListener() {
            @Override
            public void onComplete(SearchResults result) {
                List<Photo> photos = result.getResults();

                Logger.debug("Search results: %d", photos.size());
                // No hits reset paging to page 1, as in loadCollectionPhotos.
                if (photos.isEmpty()) {
                    resetPage();
                    callback.onFinish(Collections.emptyList(), null);
                    return;
                }

                advancePage();
                List<MediaItem> mediaItems = toMediaItems(photos);


                // Note: Some searches return only few results,
                // so load some more to fill the list
                if (photos.size() < perPage) {
                    // The call sees mPage already advanced and moves it again itself.
                    loadCollectionPhotos(UnsplashOptions.WALLPAPERS_CATEGORY.getId(), (moreItems, error) -> {
                        addResults(mediaItems, callback, moreItems, error);
                    });
                } else {
                    callback.onFinish(mediaItems, null);
                }
            }

            // mediaItems is the ArrayList built by toMediaItems, so addAll can grow it. The extra
            // load's error is not passed on; when moreItems is null, only the search results are
            // delivered. The page is then reset. Example: 12 hits at page 1 move mPage to 2,
            // wallpapers page 2 moves it to 3, and this reset sets it back to 1.
            private void addResults(List mediaItems, MediaCallback callback, List moreItems, Throwable error) {
                if (moreItems != null) {
                    mediaItems.addAll(moreItems);
                }

                resetPage();
                callback.onFinish(mediaItems, null);
            }

            @Override
            public void onError(String errorText) {
                Logger.fatal("searchPhotos() failed: " + errorText);
                callback.onFinish(null, new RuntimeException(errorText));
            }
        });
    }


    /**
     * Setting 0 and then advancing persists page 1 and refreshes the stored options hash in one
     * place.
     */
    private void resetPage() {
        Logger.debug("Calling resetCurrentPage()");
        mPage = 0;
        advancePage();
    }

    private void advancePage() {
        Logger.debug("Calling increaseCurrentPage()");
        mPage += 1;
        Logger.debug("> mCurrentPage = %d", mPage);

        // Storing the options hash with each page lets restorePage tell whether the saved page
        // belongs to the same categories and query; apply() writes in the background.
        mPreferences.edit()
                .putInt("unsplashCurrentPage", mPage)
                .putInt("unsplashLastOptionsHash", mOptions.hashCode())
                .apply();
    }

    private void restorePage() {
        // Example: a saved page 5 with unchanged categories and query resumes at 5, but after a
        // new query the hash differs and paging restarts at 1.
        mPage = mPreferences.getInt("unsplashCurrentPage", 1);

        // Options change after pages were loaded?
        int lastOptionsHash = mPreferences.getInt("unsplashLastOptionsHash", 0);
        if (lastOptionsHash != mOptions.hashCode()) {
            Logger.debug("[!] Options changed. Current page is reset.");
            mPage = 1;
        }
    }


    private List<MediaItem> toMediaItems(List<Photo> photos) {
        List<MediaItem> result = new ArrayList<>();
        for (Photo photo : photos) {
            // Skip portrait photos
            if (photo.getHeight() > photo.getWidth()) {
                Logger.debug("[!] Skipping portrait photo.");
                continue;
            }

            // Request the image in the width of the chosen resolution
            String imageUrl = photo.getUrls().getRegular();
            // Example: with FHD selected, "&w=1080" becomes "&w=1920"; a URL with no "&w="
            // followed by digits is left unchanged.
            imageUrl = imageUrl.replaceAll("&w=\\d+", "&w=" + mOptions.getResolution().getWidth());
            String author = photo.getUser().getName();

            Location location = photo.getLocation();
            // Info stays null when the photo has no location or country.
            String info = null;
            if (location != null && location.getCountry() != null) {
                info = "\u2690 " + location.getCountry();
            }

            Uri url = Uri.parse(imageUrl);
            MediaItem item = new MediaItem(MediaType.IMAGE, url);
            item.setInfo(info);
            item.setSource(author);
            result.add(item);
        }

        return result;
    }


    public static class UnsplashOptions extends ProviderOptions {
        /**
         * Fallback collection, used when no categories are chosen and to top up short search
         * results.
         */
        private static final Category WALLPAPERS_CATEGORY = new Category("Wallpapers", "1065976");
        private List<Category> mCategories;


        public UnsplashOptions() {
            this(Lists.newArrayList(WALLPAPERS_CATEGORY), null);
        }

        public UnsplashOptions(List<Category> categories, String query) {
            super(query);
            mCategories = categories;
        }


        public List<Category> getCategories() {
            return mCategories;
        }

        public void setCategories(List<Category> categories) {
            mCategories = categories;
        }


        /**
         * Joins the ids in list order, e.g. ids "12" and "34" give "12,34"; an empty list yields
         * the Wallpapers id instead.
         */
        public String getCategoryIds() {
            if (mCategories.isEmpty()) {
                return WALLPAPERS_CATEGORY.getId();
            }

            List<String> ids = Lists.transform(mCategories, Category::getId);
            return Joiner.on(",").join(ids);
        }


        @Override
        public int hashCode() {
            // Only the categories and the query enter the hash, so changing only the resolution
            // keeps the saved page.
            return mCategories.hashCode() * 31 + (mQuery == null ? 0 : mQuery.hashCode());
        }
    }
}
