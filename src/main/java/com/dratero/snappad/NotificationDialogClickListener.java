/*
 * Shows a notification visibility dialog when its preference is clicked. OK is handled by
 * NotificationDialogOkListener, and Cancel just dismisses the dialog.
 */
package com.dratero.snappad;

import android.app.AlertDialog;
import android.preference.Preference;

class NotificationDialogClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    NotificationDialogClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            new AlertDialog.Builder(this.activity).setMessage(R.string.notification_visibility_dialog_text).setPositiveButton(R.string.ok, new NotificationDialogOkListener(this)).setNegativeButton(R.string.cancel, new DialogCancelListener(this)).create().show();
        } catch (Exception e) {
        }
        // Any exception while building or showing the dialog is swallowed. Returning true still
        // reports the click as handled.
        return true;
    }
}
