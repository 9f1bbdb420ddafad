/*
 * Loads one media item's image with Glide into the hidden view of a ViewSwitcher and crossfades to
 * it when ready. On failure it tries the item's alternative URLs in order, one attempt each, and
 * reports an error only after the last one fails. The URL that succeeds is written back to the
 * item. preload() only warms Glide for the primary URL and touches no view. stop() turns off
 * failure handling, so a replaced loader stops retrying.
 */
package com.privoro.dreamy.dream;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.privoro.dreamy.util.Logger;
import com.privoro.dreamy.util.callback.ErrorCallback;
import com.privoro.dreamy.widget.ViewSwitcher;
import com.privoro.dreamy.media.MediaItem;

import java.util.List;

public class ImageLoader {
  private boolean stopped;
  /**
   * -1 means the primary URL is in use. With two alternatives it rises to 0 and then 1, after
   * which a failure is final.
   */
  private int alternativeIndex = -1;
  private Context mContext;
  private ViewSwitcher<ImageView> viewSwitcher;
  private MediaItem mediaItem;

  public ImageLoader(Context context, ViewSwitcher<ImageView> viewSwitcher, MediaItem mediaItem) {
    this.mContext = context;
    this.viewSwitcher = viewSwitcher;
    this.mediaItem = mediaItem;
  }

  public void load(ErrorCallback errorCallback) {
    Uri uri = mediaItem.getUrl();
    loadUri(uri, errorCallback);
  }

  public void preload() {
    Uri uri = mediaItem.getUrl();
    buildRequest(uri).preload();
  }

  public void stop() {
    this.stopped = true;
  }

  public void loadUri(final Uri uri, ErrorCallback callback) {
    buildRequest(uri)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (stopped) {
              return false;
            }
            List<Uri> alternativeUrls = mediaItem.getAlternativeUrls();
            // With two alternatives and alternativeIndex 1, the test is 1 < 1, which is false, so
            // the error path runs.
            if (alternativeUrls != null && alternativeIndex < alternativeUrls.size() - 1) {
              Logger.debug(exception, "Trying alternative url: " + uri);
              alternativeIndex++;
              // Glide starts no load from inside its own callback, so the next one is posted.
              new Handler().post(() -> loadUri(alternativeUrls.get(alternativeIndex), callback));
              return false;
            }
            Logger.fatal(exception, "Error loading image: " + uri);
            if (callback != null) {
              // A missing Glide exception is replaced by a RuntimeException, so a failure never
              // reaches the callback as a null error.
              callback.onFinish(exception != null ? exception : new RuntimeException("Load failed"));
            }
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            Logger.info("Success loading image: " + model);
            // model is the URI given to load, so the item keeps whichever URL worked.
            mediaItem.setUrl((Uri) model);
            viewSwitcher.crossFade();
            if (callback != null) {
              callback.onFinish(null);
            }
            // Returning false lets Glide put the drawable into the target itself.
            return false;
          }
        })
        .into(viewSwitcher.getNextView());
  }

  /**
   * Shared by load and preload, so both requests use the same options.
   */
  private RequestBuilder<Drawable> buildRequest(Uri uri) {
    return Glide.with(mContext)
        .load(uri)
        .apply(RequestOptions.centerCropTransform());
  }
}
