package com.privoro.dreamy.util;

import android.content.Context;
import android.net.Uri;

import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;

/**
 * Glide request builder whose builder methods return this type
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
	// Library entry points, forwarded to the typed variants below
	@Override
	public k a(com.a.a.g.d requestListener) {
		return listener(requestListener);
	}

	@Override
	public k a(com.a.a.g.e requestOptions) {
		return applyRequestOptions(requestOptions);
	}

	@Override
	public k ar(Object o) {
		return loadObject(o);
	}

	@Override
	public k b(com.a.a.g.d thumbnailListener) {
		return thumbnail(thumbnailListener);
	}

	/**
	 * clone() and qa() both end in super.qa().
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return cloneBuilder();
	}

	@Override
	public k e(Uri uri) {
		return loadUri(uri);
	}

	@Override
	public k qa() {
		return cloneBuilder();
	}

	/**
	 * This constructor is package-private, and GlideRequestManager.asType calls it.
	 */
	GlideRequestBuilder(e_2 glide, l requestManager,
		Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Typed variants call super, never this. The overrides above forward here, so this.a(...)
	 * would recurse until the stack overflows. Casts throw ClassCastException unless the
	 * superclass returns a GlideRequestBuilder.
	 */
	public GlideRequestBuilder<TranscodeType> applyRequestOptions(com.a.a.g.e requestOptions) {
		return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
	}

	public GlideRequestBuilder<TranscodeType> listener(com.a.a.g.d<TranscodeType> requestListener) {
		return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
	}

	public GlideRequestBuilder<TranscodeType> thumbnail(com.a.a.g.d<TranscodeType> thumbnailListener) {
		return (GlideRequestBuilder<TranscodeType>) super.b(thumbnailListener);
	}

	public GlideRequestBuilder<TranscodeType> loadObject(Object o) {
		return (GlideRequestBuilder<TranscodeType>) super.ar(o);
	}

	public GlideRequestBuilder<TranscodeType> loadUri(Uri uri) {
		return (GlideRequestBuilder<TranscodeType>) super.e(uri);
	}

	public GlideRequestBuilder<TranscodeType> cloneBuilder() {
		return (GlideRequestBuilder<TranscodeType>) super.qa();
	}
}
