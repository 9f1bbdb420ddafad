package com.privoro.dreamy.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provides static methods to report errors, report fatal exceptions to Crashlytics, send debug information, etc.
 */
public class Logger {
	private static final String TAG = "\uD83C\uDFD9";
	private static boolean enabled = true;
	private static Level minLevel = Level.DEBUG;

	/**
	 * Logs a fatal error and sends it to Crashlytics
	 *
	 * @param msgFormat msg (can contain places holders, such as %s, %d, etc.)
	 */
	public static void fatal(String msgFormat, Object... args) {
		fatal(null, msgFormat, args);
	}

	/**
	 * Logs a fatal error and sends it to Crashlytics
	 */
	public static void logFatalException(Exception ex) {
		fatal("Exception: %s", ex);
	}

	/**
	 * Logs a fatal error and sends it to Crashlytics
	 *
	 * @param msgFormat msg (can contain places holders, such as %s, %d, etc.)
	 */
	public static void fatal(Exception ex, String msgFormat, Object... args) {
		// Level compares by declaration order, with FATAL lowest. A call logs when minLevel's
		// ordinal is at least its own. With minLevel WARNING (2), FATAL, ERROR and WARNING log,
		// but INFO (3) and DEBUG (4) do not. Reordering Level changes this.
		if (minLevel.compareTo(Level.FATAL) >= 0) {
			log(Level.FATAL, ex, msgFormat, args);
		}
	}

	/**
	 * Logs an error
	 *
	 * @param msgFormat msg (can contain places holders, such as %s, %d, etc.)
	 */
	public static void error(String msgFormat, Object... args) {
		error(null, msgFormat, args);
	}

	/**
	 * Logs an error
	 */
	public static void logErrorException(Exception ex) {
		error("Exception: %s", ex);
	}

	/**
	 * Logs an error
	 *
	 * @param msgFormat msg (can contain places holders, such as %s, %d, etc.)
	 */
	public static void error(Exception ex, String msgFormat, Object... args) {
		if (minLevel.compareTo(Level.ERROR) >= 0) {
			log(Level.ERROR, ex, msgFormat, args);
		}
	}

	/**
	 * Logs a warning
	 *
	 * @param msgFormat msg (can contain places holders, such as %s, %d, etc.)
	 */
	public static void warning(String msgFormat, Object... args) {
		warning(null, msgFormat, args);
	}

	/**
	 * Logs a warning
	 *
	 * @param msgFormat msg (can contain places holders, such as %s, %d, etc.)
	 */
	public static void warning(Exception ex, String msgFormat, Object... args) {
		if (minLevel.compareTo(Level.WARNING) >= 0) {
			log(Level.WARNING, ex, msgFormat, args);
		}
	}

	/**
	 * Logs app info
	 *
	 * @param msgFormat msg (can contain places holders, such as %s, %d, etc.)
	 */
	public static void info(String msgFormat, Object... args) {
		info(null, msgFormat, args);
	}

	/**
	 * Logs app info
	 *
	 * @param msgFormat msg (can contain places holders, such as %s, %d, etc.)
	 */
	public static void info(Exception ex, String msgFormat, Object... args) {
		if (minLevel.compareTo(Level.INFO) >= 0) {
			log(Level.INFO, ex, msgFormat, args);
		}
	}

	/**
	 * Logs app debug info
	 */
	public static void debug(String msgFormat, Object... args) {
		debug(null, msgFormat, args);
	}

	/**
	 * Logs app debug info
	 */
	public static void debug(Exception ex, String msgFormat, Object... args) {
		if (minLevel.compareTo(Level.DEBUG) >= 0) {
			log(Level.DEBUG, ex, msgFormat, args);
		}
	}

	private static void log(Level level, Exception ex, String msgFormat, Object... args) {
		if (!enabled) {
			return;
		}

		// Formatting runs only when arguments are given, so a message with a bare % and no args is
		// logged as-is instead of making String.format throw.
		String msg = (args != null) && (args.length > 0) ? String.format(msgFormat, args) : msgFormat;
		String caller = callerLocation();
		// For example, com.privoro.dreamy.base.JsonFileStore.readJson(JsonFileStore.java:170)
		// becomes JsonFileStore.readJson(JsonFileStore.java:170).
		caller = caller.replaceAll("^([^.(]+\\.)*([^.(]+\\.\\w+)", "$2"); // only include last two path segments
		msg = "[" + caller + "] " + msg;

		switch (level) {
			case FATAL:
				// FATAL and ERROR both go to Log.e, and only the Crashlytics step treats them
				// differently.
				Log.e(TAG, msg, ex); //send to Logcat
				break;
			case ERROR:
				Log.e(TAG, msg, ex); //send to Logcat
				break;
			case WARNING:
				Log.w(TAG, msg, ex); //send to Logcat
				break;
			case INFO:
				Log.i(TAG, msg, ex); //send to Logcat
				break;
			case DEBUG:
				Log.d(TAG, msg, ex); //send to Logcat
				break;
		}

		logToCrashlytics(level, TAG, ex, msg);
	}

	/**
	 * Returns the first frame after the Logger frames, which is the code that called Logger, or ""
	 * when no Logger frame is found. A class wrapping Logger would be reported instead of its own
	 * caller.
	 */
	private static String callerLocation() {
		boolean found = false;
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		//Looking for first caller into this file:
		for (StackTraceElement stackTraceElement : stackTraceElements) {
			String className = stackTraceElement.getClassName();

			if (className.equals(Logger.class.getName())) {
				found = true;
			} else if (found) {
				return stackTraceElement.toString();
			}
		}
		return "";
	}

	/**
	 * Only FATAL with a non-null exception goes to logException, while every level adds a
	 * timestamped log line. Failures are caught, so logging never throws to the caller.
	 */
	private static void logToCrashlytics(Level level, String tag, Exception ex, String msg) {
		try {
			synchronized (Crashlytics.class) {
				if ((ex != null) && (level == Level.FATAL)) {
					Crashlytics.logException(ex);
				}

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
				String date = df.format(new Date());
				String log = String.format("Time: %s. Level: %s. Tag: %s. Message: %s\n", date, level.name(), tag, msg);
				Crashlytics.log(log);
			}
		} catch (Exception e) {
			Log.e("Log", "An error occurreed while logging to Crashlytics!", e);
		}
	}

	/**
	 * Enumeration of various log levels
	 */
	public enum Level {
		FATAL,
		ERROR,
		WARNING,
		INFO,
		DEBUG,
	}
}
