/*
 * Closes the sync result dialog and saves the activity's settings; the settings screen stays open
 * after failures.
 */
package com.ralnerex.bridge.downloadable;

import android.content.DialogInterface;

class ResultDialogListener implements DialogInterface.OnClickListener {
    final SocketSyncTask owner;
    final Integer code;

    ResultDialogListener(SocketSyncTask owner, Integer code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.owner.activity.saveSettings();

        // Only code 0, a successful sync, closes the activity.
        if (this.code == 0) {
            this.owner.activity.finish();
        }
    }
}
