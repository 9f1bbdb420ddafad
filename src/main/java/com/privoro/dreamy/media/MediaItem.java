/*
 * Holds one displayable media entry: its type, main URL, optional alternative URLs, an info line
 * and a source string. Instances are built directly from a type and URL, or from a JSONObject that
 * is handed to JsonModel. Info and source are set afterwards through setters, as UnsplashProvider
 * does.
 */
package com.privoro.dreamy.media;

import android.net.Uri;

import androidx.annotation.Keep;

import com.privoro.dreamy.base.JsonField;
import com.privoro.dreamy.base.JsonModel;

import java.util.List;

import org.json.JSONObject;

@Keep
public class MediaItem extends JsonModel {
    @JsonField
    private MediaType mMediaType;

    @JsonField
    private Uri mUrl;

    @JsonField
    private List<Uri> mAlternativeUrls;

    @JsonField
    private String mInfo;

    @JsonField
    private String mSource;


    public MediaItem(final MediaType mediaType, final Uri url, final List<Uri> alternativeUrls) {
        mMediaType = mediaType;
        mUrl = url;
        mAlternativeUrls = alternativeUrls;
    }

    /**
     * Passes the whole JSON object to JsonModel; this class adds no parsing of its own, and any
     * exception propagates to the caller.
     */
    public MediaItem(final JSONObject json) throws Exception {
        super(json);
    }

    /**
     * Leaves the alternative URL list null, so callers of getAlternativeUrls must handle null.
     */
    public MediaItem(final MediaType mediaType, final Uri url) {
        this(mediaType, url, null);
    }


    public MediaType getMediaType() {
        return mMediaType;
    }


    public Uri getUrl() {
        return mUrl;
    }

    public void setUrl(Uri url) {
        mUrl = url;
    }

    public List<Uri> getAlternativeUrls() {
        return mAlternativeUrls;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }


    @Override
    public String toString() {
        return "MediaItem{" +
                "mMediaType=" + mMediaType +
                ", mUrl=" + mUrl +
                ", mAlternativeUrls=" + mAlternativeUrls +
                ", mInfo='" + mInfo + '\'' +
                ", mSource='" + mSource + '\'' +
                '}';
    }
}
