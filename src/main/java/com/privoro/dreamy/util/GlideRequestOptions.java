/*
 * Glide request options that re-declare option methods with this class as the return type, so
 * chained calls keep the subtype. GlideRequestManager.setRequestOptions passes such objects
 * through unchanged and wraps any other RequestOptions into one. Every override here forwards to
 * the superclass and casts the result. Both the class and its overrides are final, so the chain
 * can't be altered further down.
 */
package com.privoro.dreamy.util;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options whose option methods return this type
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable
{
	/**
	 * Each override calls super and casts: the superclass returns this object, or a copy made by
	 * clone(), so the cast holds.
	 */
	@Override
	public final GlideRequestOptions sizeMultiplier(float sizeMultiplier)
	{
		return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache)
	{
		return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy)
	{
		return (GlideRequestOptions) super.diskCacheStrategy(strategy);
	}

	@Override
	public final GlideRequestOptions priority(Priority priority)
	{
		return (GlideRequestOptions) super.priority(priority);
	}

	@Override
	public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache)
	{
		return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
	}

	@Override
	public final GlideRequestOptions override(int width, int height)
	{
		return (GlideRequestOptions) super.override(width, height);
	}

	@Override
	public final GlideRequestOptions signature(Key signature)
	{
		return (GlideRequestOptions) super.signature(signature);
	}

	@Override
	public final GlideRequestOptions clone()
	{
		// The cast holds because cloning keeps the runtime class; change the copy to leave this
		// instance as it was.
		return (GlideRequestOptions) super.clone();
	}

	@Override
	public final <T> GlideRequestOptions set(Option<T> option, T value)
	{
		// Generic over the option's value type, so the compiler checks that value fits option.
		return (GlideRequestOptions) super.set(option, value);
	}

	@Override
	public final GlideRequestOptions decode(Class<?> resourceClass)
	{
		return (GlideRequestOptions) super.decode(resourceClass);
	}

	@Override
	public final GlideRequestOptions downsample(DownsampleStrategy strategy)
	{
		return (GlideRequestOptions) super.downsample(strategy);
	}

	@Override
	public final GlideRequestOptions dontAnimate()
	{
		return (GlideRequestOptions) super.dontAnimate();
	}

	@Override
	public final GlideRequestOptions dontTransform()
	{
		return (GlideRequestOptions) super.dontTransform();
	}

	@Override
	public final GlideRequestOptions disallowHardwareConfig()
	{
		return (GlideRequestOptions) super.disallowHardwareConfig();
	}

	@Override
	public final GlideRequestOptions fitCenter()
	{
		return (GlideRequestOptions) super.fitCenter();
	}

	@Override
	public final GlideRequestOptions transform(Transformation<Bitmap> transformation)
	{
		return (GlideRequestOptions) super.transform(transformation);
	}

	@Override
	public final GlideRequestOptions apply(BaseRequestOptions<?> other)
	{
		// GlideRequestManager calls this on a fresh instance to copy plain RequestOptions into
		// this type.
		return (GlideRequestOptions) super.apply(other);
	}

	@Override
	public final GlideRequestOptions centerCrop()
	{
		return (GlideRequestOptions) super.centerCrop();
	}

	@Override
	public final GlideRequestOptions centerInside()
	{
		return (GlideRequestOptions) super.centerInside();
	}
}
