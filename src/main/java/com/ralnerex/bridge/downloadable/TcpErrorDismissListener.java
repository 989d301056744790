/*
 * Dialog button listener whose click only dismisses the dialog; it holds the FtpUpdateTask passed
 * in by subclasses.
 */
package com.ralnerex.bridge.downloadable;

import android.content.DialogInterface;

class TcpErrorDismissListener implements DialogInterface.OnClickListener {
    final FtpUpdateTask owner;

    TcpErrorDismissListener(FtpUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
