/*
 * Tests Logger through Robolectric's ShadowLog, which keeps each Logcat line by tag. Messages
 * below the minimum level are dropped, and only a fatal call that carries an exception reaches the
 * Crashlytics stub's logException. setMinLevel sets Logger's private static minLevel by
 * reflection, and resetLevel puts DEBUG back after each test so a raised level does not leak into
 * the next one.
 */
package com.privoro.dreamy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private static final String TAG = "\uD83C\uDFD9";

    @After
    public void resetLevel() throws Exception {
        setMinLevel(Logger.Level.DEBUG);
    }

    @Test
    public void levelGateDropsLessSevereMessages() throws Exception {
        setMinLevel(Logger.Level.WARNING);
        Logger.info("hidden %d", 1);
        Logger.debug("hidden too");
        Logger.warning("shown %d%%", 2);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TAG);
        assertEquals(1, logs.size());
        // Format arguments are applied, so "shown %d%%" with 2 gives "shown 2%", after a bracketed
        // prefix that names the calling class and method.
        assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith("] shown 2%"));
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("[LoggerTest.levelGateDropsLessSevereMessages("));
    }

    @Test
    public void onlyFatalWithExceptionIsReportedAsException() {
        Exception fatal = new IllegalStateException("fatal");
        Logger.fatal(fatal, "boom");
        Logger.error(new IllegalStateException("error"), "bang");
        Logger.fatal("no exception");

        List<ShadowLog.LogItem> crash = ShadowLog.getLogsForTag("Crashlytics");
        List<ShadowLog.LogItem> reported = crash.stream().filter(item -> item.throwable != null)
                .collect(Collectors.toList());
        // The test expects each of the three calls to log one line, plus one more from the single
        // logException; only that line carries a throwable.
        assertEquals(1, reported.size());
        assertSame(fatal, reported.get(0).throwable);
        // every level still adds a line to the crash log
        assertEquals(4, crash.size());
    }

    private static void setMinLevel(Logger.Level level) throws Exception {
        Field field = Logger.class.getDeclaredField("minLevel");
        field.setAccessible(true);
        field.set(null, level);
    }
}
