/*
 * Drives the app's screens under Robolectric and checks them through the shared preferences file
 * and the intents they record. Creating, starting and resuming the status screen turns
 * "general_on" on and requests MainService. Its button then flips that flag, stops or restarts the
 * service and relabels itself. The menu opens the settings and more screens, whose home item
 * returns to the status screen. The more screen launches a view intent and a share chooser. The
 * settings screen writes into the same preferences file, and its notification item opens a dialog
 * whose buttons lead to the app's details page or close it.
 */
package com.dratero.snappad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The assertions hold only if the screens store their settings in the file named
     * "Preferences". JUnit builds a new instance for each test, so these fields are fetched again
     * for every one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);

    /**
     * Returns a view's current text; the id must belong to a TextView or one of its subclasses
     * such as Button, or the cast fails.
     */
    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void statusScreenStartsTheServiceAndItsButtonTogglesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();

        // With no position stored, the status text is the left-edge variant; the next test stores
        // "2" to get the right-edge one.
        assertTrue(prefs.getBoolean("general_on", false));
        // getNextStartedService takes the oldest recorded start off the queue, so the later call
        // after the second click sees only the restart.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        assertEquals(app.getString(R.string.info_status_running_left), text(activity, R.id.info_status_text));
        // The recorded intent is turned into a running service so the stop caused by the next
        // click can be observed on it.
        MainService service = Host.startService(started);

        // First click: the flag goes off, the text and button label switch to their stopped forms,
        // and the service stops itself.
        activity.findViewById(R.id.info_status_button).performClick();
        assertFalse(prefs.getBoolean("general_on", true));
        assertEquals(app.getString(R.string.info_status_not_running), text(activity, R.id.info_status_text));
        assertEquals(app.getString(R.string.info_status_to_run_button), text(activity, R.id.info_status_button));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Second click reverses this: the flag is back on, the button offers stopping again, and a
        // fresh start request is queued.
        activity.findViewById(R.id.info_status_button).performClick();
        assertTrue(prefs.getBoolean("general_on", false));
        assertEquals(app.getString(R.string.info_status_to_stop_button), text(activity, R.id.info_status_button));
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void statusScreenNamesTheRightEdge() {
        // commit writes synchronously, so the value is already stored when the activity reads it
        // during setup.
        prefs.edit().putString("snap_region_position", "2").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.info_status_running_right), text(activity, R.id.info_status_text));
    }

    @Test
    public void menuOpensSettingsAndMoreAndTheirHomeItemReturns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only when the activity handled the item; each handled item
        // here queues one started activity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.more));
        assertEquals(MoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Both secondary screens share the same home behaviour. The home item starts MainActivity
        // with exactly FLAG_ACTIVITY_CLEAR_TOP, because the whole flags value is compared, so no
        // other flag may be set.
        for (Class<? extends android.app.Activity> screen : new Class[] {SettingsActivity.class, MoreActivity.class}) {
            android.app.Activity opened = Robolectric.buildActivity(screen).setup().get();
            assertTrue(shadowOf(opened).clickMenuItem(android.R.id.home));
            Intent back = shadowOf(opened).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        }
    }

    @Test
    public void moreFindsAppsAndShares() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.find_more_apps_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share request as its EXTRA_INTENT extra, so type, subject
        // and text are read from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(app.getString(R.string.more_share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.more_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Suppresses deprecation warnings for the android.preference classes and the activity's
     * findPreference.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void settingsEditThePreferencesFileAndTheNotificationItemOpensTheAppPage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String[] keys = {"general_block_hand_touching_mode", "notification_show", "notification_visibility",
                "snap_region_position", "snap_region_sensitivity", "snap_region_size",
                "size_control_bar_show_shadow", "pad_opacity", "pad_show_undo_button"};
        // Each key must map to a preference on the screen; the key itself serves as the failure
        // message.
        for (String key : keys) {
            assertNotNull(key, activity.findPreference(key));
        }
        ((CheckBoxPreference) activity.findPreference("pad_show_undo_button")).setChecked(false);
        ((ListPreference) activity.findPreference("snap_region_position")).setValue("2");
        // Changing the preferences through their own setters writes into the shared file, and
        // these two reads check that.
        assertFalse(prefs.getBoolean("pad_show_undo_button", true));
        assertEquals("2", prefs.getString("snap_region_position", "1"));

        Preference notification = activity.findPreference("notification_visibility");
        // The click listener is called directly and must report the click as handled; the dialog
        // it shows is picked up through ShadowAlertDialog.
        assertTrue(notification.getOnPreferenceClickListener().onPreferenceClick(notification));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        Host.idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI is "package:" followed by the app's own package name.
        assertEquals("package:com.dratero.snappad", details.getDataString());

        // A second click shows a new dialog, and its negative button must close it.
        notification.getOnPreferenceClickListener().onPreferenceClick(notification);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }
}
