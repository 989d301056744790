/*
 * Same dismiss-only behaviour as TcpErrorDismissListener, under its own type.
 */
package com.ralnerex.bridge.downloadable;

class LoginErrorDismissListener extends TcpErrorDismissListener {
    LoginErrorDismissListener(FtpUpdateTask owner) {
        super(owner);
    }
}
