/*
 * Builds MainActivity through resume, takes the service intent the activity asked for and hands it
 * to Host, so the service runs with its own context. The status text is read after the service
 * starts, so it shows the state once the service is up.
 */
package com.dratero.snappad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the system launcher would and prints the status line.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // Robolectric only records the intent without running the service, so Host starts it by
        // hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Host.startService(started);
        System.out.println(((TextView) activity.findViewById(R.id.info_status_text)).getText());
    }
}
