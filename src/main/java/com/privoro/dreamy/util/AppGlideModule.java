package com.privoro.dreamy.util;

import android.content.Context;

import com.a.a.f_2;

public class AppGlideModule extends com.a.a.e.a_2
{
	@Override
	public void a(Context context, f_2 builder)
	{
		// Set disk cache size to 150 MB
		int sizeInBytes = 150 * 1024 * 1024;
		// sizeInBytes is 150 × 1024 × 1024 = 157,286,400, well below the int limit.
		builder.a(new com.a.a.c.b.b.f(context, sizeInBytes));
	}
}
