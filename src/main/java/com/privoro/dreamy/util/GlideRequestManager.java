package com.privoro.dreamy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request manager that creates GlideRequestBuilder instances and applies GlideRequestOptions
 */
public class GlideRequestManager extends RequestManager {
	public GlideRequestManager(Glide glide, Lifecycle lifecycle,
							   RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@Override
	public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
		// Builds the typed builder directly, passing this manager along with the inherited glide
		// and context fields.
		return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
	}

	@Override
	public GlideRequestBuilder<Bitmap> asBitmap() {
		// These casts hold because as() above makes every builder a GlideRequestBuilder.
		return (GlideRequestBuilder<Bitmap>) super.asBitmap();
	}

	@Override
	public GlideRequestBuilder<Drawable> asDrawable() {
		return (GlideRequestBuilder<Drawable>) super.asDrawable();
	}

	@Override
	public GlideRequestBuilder<Drawable> load(Uri uri) {
		return (GlideRequestBuilder<Drawable>) super.load(uri);
	}

	@Override
	protected void setRequestOptions(RequestOptions requestOptions) {
		// super.setRequestOptions always receives a GlideRequestOptions from here. Any other
		// options are first applied onto a fresh instance.
		if (requestOptions instanceof GlideRequestOptions) {
			super.setRequestOptions(requestOptions);
		} else {
			super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
		}
	}

}
