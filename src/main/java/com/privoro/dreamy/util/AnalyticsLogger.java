/*
 * Sends named events with string parameters to Firebase Analytics through one shared instance.
 * getInstance stores the given context on every call. The Firebase client is created from that
 * context on the first event, so getInstance must run before any log method.
 */
package com.privoro.dreamy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Provides an implementation of Analytics logger that depends on FirebaseAnalytics
 */
@SuppressLint("StaticFieldLeak")
public class AnalyticsLogger
{
	private static AnalyticsLogger instance = new AnalyticsLogger();
	private static Context appContext;
	private static FirebaseAnalytics analytics;

	public static AnalyticsLogger getInstance(Context context)
	{
		appContext = context;
		return instance;
	}

	private AnalyticsLogger()
	{
	}

	public void log(String eventName)
	{
		sendEvent(eventName);
	}

	public void logEventWithParam(String eventName, String key, String value)
	{
		sendEvent(eventName, key, value);
	}

	public void logEventWithParams(String eventName, String key1, String value1, String key2, String value2)
	{
		sendEvent(eventName, key1, value1, key2, value2);
	}

	private void sendEvent(String eventName, String... keyValues)
	{
		Bundle bundle = new Bundle();

		for (int k = 0; k < keyValues.length; k += 2)
		{
			String key = keyValues[k];
			String value = null;
			// An odd count pairs the last key with null, e.g. (a, 1, b) puts a=1 and b=null.
			if (k < keyValues.length - 1)
			{
				value = keyValues[k + 1];
			}

			bundle.putString(key, value);
		}

		if (analytics == null)
		{
			analytics = FirebaseAnalytics.getInstance(appContext);
		}

		analytics.logEvent(eventName, bundle);
	}
}
