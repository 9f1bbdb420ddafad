package com.privoro.dreamy.util;

import android.graphics.Bitmap;

import com.a.a.c.b.i;
import com.a.a.c.d.a.j;
import com.a.a.c.m;
import com.a.a.i_2;

/**
 * Glide request options whose option methods return this type
 */
public final class GlideRequestOptions extends com.a.a.g.e implements Cloneable
{
	// Library entry points, forwarded to the typed variants below
	@Override
	public com.a.a.g.e H(Class resourceClass)
	{
		return resourceClass(resourceClass);
	}

	@Override
	public com.a.a.g.e a(j decoder)
	{
		return decoder(decoder);
	}

	/**
	 * The raw m reaches transformBitmap(m<Bitmap>) by unchecked conversion, so its type argument
	 * is never checked.
	 */
	@Override
	public com.a.a.g.e a(m transformation)
	{
		return transformBitmap(transformation);
	}

	@Override
	public com.a.a.g.e aO(boolean skipMemoryCache)
	{
		return skipMemoryCache(skipMemoryCache);
	}

	@Override
	public com.a.a.g.e aP(boolean onlyRetrieveFromCache)
	{
		return onlyRetrieveFromCache(onlyRetrieveFromCache);
	}

	@Override
	public com.a.a.g.e b(i strategy)
	{
		return diskCacheStrategy(strategy);
	}

	/**
	 * Raw option and value reach setOption unchecked, and nothing here ties value to the option's
	 * type argument.
	 */
	@Override
	public com.a.a.g.e b(com.a.a.c.i option, Object value)
	{
		return setOption(option, value);
	}

	@Override
	public com.a.a.g.e b(i_2 priority)
	{
		return priority(priority);
	}

	@Override
	public com.a.a.g.e bc(int width, int height)
	{
		return overrideSize(width, height);
	}

	@Override
	public com.a.a.g.e c(com.a.a.g.e other)
	{
		return applyOptions(other);
	}

	/**
	 * clone() and tG() both end in super.tG(), so the two always behave alike.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return cloneOptions();
	}

	@Override
	public com.a.a.g.e j(com.a.a.c.h strategy)
	{
		return downsampleStrategy(strategy);
	}

	@Override
	public com.a.a.g.e n(float sizeMultiplier)
	{
		return sizeMultiplier(sizeMultiplier);
	}

	@Override
	public com.a.a.g.e tG()
	{
		return cloneOptions();
	}

	@Override
	public com.a.a.g.e tJ()
	{
		return dontAnimate();
	}

	@Override
	public com.a.a.g.e tK()
	{
		return dontTransform();
	}

	@Override
	public com.a.a.g.e tL()
	{
		return disallowHardwareConfig();
	}

	@Override
	public com.a.a.g.e tM()
	{
		return fitCenter();
	}

	@Override
	public com.a.a.g.e tN()
	{
		return centerCrop();
	}

	@Override
	public com.a.a.g.e tO()
	{
		return centerInside();
	}

	/**
	 * Typed variants call super, never this. The overrides above forward here, so this.n(...)
	 * would bounce between the two until the stack overflows. Each cast throws ClassCastException
	 * unless the superclass returns a GlideRequestOptions.
	 */
	public final GlideRequestOptions sizeMultiplier(float sizeMultiplier)
	{
		return (GlideRequestOptions) super.n(sizeMultiplier);
	}

	public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache)
	{
		return (GlideRequestOptions) super.aO(skipMemoryCache);
	}

	public final GlideRequestOptions diskCacheStrategy(i strategy)
	{
		return (GlideRequestOptions) super.b(strategy);
	}

	public final GlideRequestOptions priority(i_2 priority)
	{
		return (GlideRequestOptions) super.b(priority);
	}

	public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache)
	{
		return (GlideRequestOptions) super.aP(onlyRetrieveFromCache);
	}

	public final GlideRequestOptions overrideSize(int width, int height)
	{
		return (GlideRequestOptions) super.bc(width, height);
	}

	public final GlideRequestOptions downsampleStrategy(com.a.a.c.h strategy)
	{
		return (GlideRequestOptions) super.j(strategy);
	}

	public final GlideRequestOptions cloneOptions()
	{
		// Must call super.tG(): clone() and tG() both route here, so calling either on this would
		// recurse.
		return (GlideRequestOptions) super.tG();
	}

	public final <T> GlideRequestOptions setOption(com.a.a.c.i<T> option, T value)
	{
		return (GlideRequestOptions) super.b(option, value);
	}

	public final GlideRequestOptions resourceClass(Class<?> resourceClass)
	{
		return (GlideRequestOptions) super.H(resourceClass);
	}

	public final GlideRequestOptions decoder(j decoder)
	{
		return (GlideRequestOptions) super.a(decoder);
	}

	public final GlideRequestOptions dontAnimate()
	{
		return (GlideRequestOptions) super.tJ();
	}

	public final GlideRequestOptions dontTransform()
	{
		return (GlideRequestOptions) super.tK();
	}

	public final GlideRequestOptions disallowHardwareConfig()
	{
		return (GlideRequestOptions) super.tL();
	}

	public final GlideRequestOptions fitCenter()
	{
		return (GlideRequestOptions) super.tM();
	}

	public final GlideRequestOptions transformBitmap(m<Bitmap> transformation)
	{
		return (GlideRequestOptions) super.a(transformation);
	}

	public final GlideRequestOptions applyOptions(com.a.a.g.e other)
	{
		return (GlideRequestOptions) super.c(other);
	}

	public final GlideRequestOptions centerCrop()
	{
		return (GlideRequestOptions) super.tN();
	}

	public final GlideRequestOptions centerInside()
	{
		return (GlideRequestOptions) super.tO();
	}
}
