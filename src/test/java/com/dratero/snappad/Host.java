/*
 * Test helper that builds a MainService by hand, attaches it to a package context of its own, runs
 * onCreate and onStartCommand, and then pumps the main looper until the pad reports canvasReady.
 * Every test class here gets its service through startService and uses idle to run pending
 * main-looper work.
 */
package com.dratero.snappad;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the service as Android does: with a base context of its own whose outer context is the
 * service, so that the views it inflates get the service as their context. Robolectric's service
 * controller would give it the application's.
 */
final class Host {
    private Host() {
    }

    static MainService startService(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        MainService service = new MainService();
        Context base;
        try {
            // createPackageContext gives a fresh context separate from the application's base, so
            // setting its outer context below leaves the application untouched.
            base = app.getBaseContext().createPackageContext(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Must come before attach, so that the service's base context already answers with the
        // service as its outer context when views are inflated in onCreate.
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", from(Context.class, service));
        // attach is hidden API and must be called by reflection; the thread, token and activity
        // manager are null because nothing in these tests reaches them.
        ReflectionHelpers.callInstanceMethod(Service.class, service, "attach", from(Context.class, base),
                from(ActivityThread.class, null), from(String.class, "MainService"), from(IBinder.class, null),
                from(Application.class, app), from(Object.class, null));
        service.onCreate();
        // The flags are 0 and the startId is 1, as for a first start.
        service.onStartCommand(intent, 0, 1);
        // The pad loads the last drawing on a thread of its own and is ready once that is posted back.
        for (int wait = 0; wait < 500 && service.padView != null && !service.padView.canvasReady; wait++) {
            // The real sleep gives the loading thread time to run, and idle then runs whatever
            // that thread posted back to the main looper.
            SystemClock.sleep(1);
            idle();
            Thread.yield();
        }
        // Runs work posted after the flag changed; on a timeout the service is returned anyway, so
        // callers check canvasReady themselves.
        idle();
        return service;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
