package com.privoro.dreamy.util;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide request builder whose builder methods return this type
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
	/**
	 * This constructor is package-private, and GlideRequestManager.as calls it.
	 */
	GlideRequestBuilder(Glide glide, RequestManager requestManager,
		Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Each override calls super and casts: the superclass returns this builder, or a copy made by
	 * clone(), so the cast holds.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
		return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
		return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
		return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> load(Object o) {
		return (GlideRequestBuilder<TranscodeType>) super.load(o);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> load(Uri uri) {
		return (GlideRequestBuilder<TranscodeType>) super.load(uri);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> clone() {
		return (GlideRequestBuilder<TranscodeType>) super.clone();
	}
}
