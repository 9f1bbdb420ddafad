package com.privoro.dreamy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;

/**
 * Glide request manager that creates GlideRequestBuilder instances and applies GlideRequestOptions
 */
public class GlideRequestManager extends l {
	// Library entry points, forwarded to the typed variants below
	@Override
	public k e(Uri uri) {
		return loadUri(uri);
	}

	@Override
	public k qe() {
		return asBitmap();
	}

	@Override
	public k qf() {
		return asDrawable();
	}

	@Override
	public k t(Class resourceClass) {
		return asType(resourceClass);
	}

	public GlideRequestManager(e_2 glide, com.a.a.d.h lifecycle,
							   m treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
		// Builds the typed builder directly, passing this manager along with the inherited agk and
		// context fields.
		return new GlideRequestBuilder<>(this.agk, this, resourceClass, this.context);
	}

	public GlideRequestBuilder<Bitmap> asBitmap() {
		// These casts throw ClassCastException unless the superclass returns a
		// GlideRequestBuilder.
		return (GlideRequestBuilder<Bitmap>) super.qe();
	}

	public GlideRequestBuilder<Drawable> asDrawable() {
		return (GlideRequestBuilder<Drawable>) super.qf();
	}

	public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
		return (GlideRequestBuilder<Drawable>) super.e(uri);
	}

	@Override
	protected void b(com.a.a.g.e requestOptions) {
		// super.b always receives a GlideRequestOptions from here. Any other options are first
		// applied onto a fresh instance.
		if (requestOptions instanceof GlideRequestOptions) {
			super.b(requestOptions);
		} else {
			super.b(new GlideRequestOptions().applyOptions(requestOptions));
		}
	}

}
