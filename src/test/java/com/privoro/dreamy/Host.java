/*
 * Test helpers that act as the Android system under Robolectric. startDream registers a proxy
 * dream manager as the "dreams" binder service, creates DreamyService, binds and attaches it, then
 * builds its DreamActivity from the intent the proxy captured. apiServer ties the local API server
 * to one test's lifetime on the port of unsplash.api.url, and waitFor keeps running the main
 * looper until a condition holds or ten seconds pass.
 */
package com.privoro.dreamy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;

import com.privoro.dreamy.ui.DreamyService;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;

import server.ApiServer;

/** The system's part for tests and the launcher: starts a dream, waits for other threads' work. */
public final class Host {
    private Host() {
    }

    /** Binds and attaches DreamyService and gives it its DreamActivity window. */
    public static ActivityController<DreamActivity> startDream() throws Exception {
        AtomicReference<Intent> dreamActivity = new AtomicReference<>();
        // The proxy answers each IDreamManager call with false, 0, 0L or null according to the
        // return type, and records only startDreamActivity, whose first argument is the intent for
        // the dream's window.
        IDreamManager manager = (IDreamManager) Proxy.newProxyInstance(IDreamManager.class.getClassLoader(),
                new Class<?>[] {IDreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) {
                        dreamActivity.set((Intent) args[0]);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    return type == long.class ? (Object) 0L : null;
                });
        ShadowServiceManager.addBinderService("dreams", IDreamManager.class, manager);
        DreamyService dream = Robolectric.buildService(DreamyService.class).create().get();
        // Binding with the DreamService action yields the IDreamService binder; attach then makes
        // the service ask the manager above for its window.
        IDreamService binder = IDreamService.Stub.asInterface(dream.onBind(new Intent(DreamService.SERVICE_INTERFACE)));
        binder.attach(new Binder(), false, false, new IRemoteCallback.Stub() {
            @Override
            public void sendResult(Bundle data) {
            }
        });
        // Drains the main looper so that queued work from attach has run before the captured
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(DreamActivity.class, dreamActivity.get()).setup();
    }

    /** The stand-in API server of stubs/server on the port the build points the app at, for one test. */
    public static ExternalResource apiServer() {
        return new ExternalResource() {
            private HttpServer server;

            @Override
            protected void before() throws Exception {
                // Only the port is taken from the property, so the server listens where the app's
                // base URL points.
                server = ApiServer.start(URI.create(System.getProperty("unsplash.api.url")).getPort());
            }

            @Override
            protected void after() {
                // Stopping with zero delay frees the port at once for the next test.
                server.stop(0);
            }
        };
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the real clock, because work on background threads finishes in real
        // time while idle only runs tasks that are already due.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets other threads post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
