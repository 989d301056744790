/*
 * Adapts a click listener into a dismiss listener, calling it with the dismissed dialog and button
 * index 0; with a null listener, dismissal does nothing.
 */
package com.ralnerex.bridge.n;

import android.content.DialogInterface;

final class DismissListenerWrapper implements DialogInterface.OnDismissListener {
    final DialogInterface.OnClickListener listener;

    DismissListenerWrapper(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onClick(dialog, 0);
        }
    }
}
