/*
 * Inherits TcpErrorDismissListener unchanged: any button click just dismisses the dialog.
 */
package com.ralnerex.bridge.downloadable;

class SettingsErrorDismissListener extends TcpErrorDismissListener {
    SettingsErrorDismissListener(FtpUpdateTask owner) {
        super(owner);
    }
}
