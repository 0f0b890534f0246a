/*
 * Handles a dialog button press by cancelling the dialog it came from, whatever button index is
 * reported; NotificationDialogClickListener attaches it as the Cancel button.
 */
package com.dratero.snappad;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final NotificationDialogClickListener clickListener;

    DialogCancelListener(NotificationDialogClickListener notificationDialogClickListener) {
        this.clickListener = notificationDialogClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
