/*
 * Glide options hook that keeps the image disk cache in the app's internal cache directory with a
 * fixed size cap.
 */
package com.privoro.dreamy.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule
{
	@Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
		// Set disk cache size to 150 MB
		int sizeInBytes = 150 * 1024 * 1024;
		builder.setDiskCache(new InternalCacheDiskCacheFactory(context, sizeInBytes));
	}
}
