/*
 * Holds the NotificationDialogClickListener it was built with and reads that listener's activity
 * twice on each click: once to start the settings screen and once to supply the package name for
 * the URI.
 */
package com.dratero.snappad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The positive button opens this app's page in the system's app settings, where its notification
 * can be hidden. A failed start is ignored.
 */
class NotificationDialogOkListener implements DialogInterface.OnClickListener {
    final NotificationDialogClickListener clickListener;

    NotificationDialogOkListener(NotificationDialogClickListener notificationDialogClickListener) {
        this.clickListener = notificationDialogClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The URI has the form "package:" followed by the package name, which is how
            // ACTION_APPLICATION_DETAILS_SETTINGS picks a single app's page; any exception from
            // startActivity is swallowed, so the dialog simply closes.
            this.clickListener.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + this.clickListener.activity.getPackageName())));
        } catch (Exception e) {
        }
    }
}
