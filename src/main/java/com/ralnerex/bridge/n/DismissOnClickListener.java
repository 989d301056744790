/*
 * Click listener that only dismisses the dialog, ignoring which button was pressed and skipping a
 * null dialog.
 */
package com.ralnerex.bridge.n;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
