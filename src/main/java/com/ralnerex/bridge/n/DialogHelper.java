/*
 * Builds and shows a non-cancelable alert whose buttons depend on which listeners are given, and
 * writes its title and message to the debug log before showing it.
 */
package com.ralnerex.bridge.n;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.ralnerex.bridge.R;

public class DialogHelper {
    public static void showDialog(
            Context context
            , int title_ResId
            , String msg
            , DialogInterface.OnClickListener positiveClick
            , DialogInterface.OnClickListener neutralClick
            , DialogInterface.OnClickListener negativeClick) {
        AlertDialog.Builder dg = new AlertDialog.Builder(context);
        dg.setTitle(title_ResId);
        dg.setMessage(msg);
        dg.setCancelable(false);

        // With no neutral or negative listener the dialog has a single OK button; otherwise the
        // positive button reads yes, and the other buttons are added only when their listeners are
        // non-null.
        if (neutralClick == null && negativeClick == null) {
            // OK Only!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Better android 4.4 support!
                dg.setPositiveButton(R.string.app_ok, new DismissOnClickListener());
                // On API 19 and later the OK button only dismisses, and positiveClick runs from
                // the dismiss listener with which set to 0, so it also fires on any other
                // dismissal.
                dg.setOnDismissListener(new DismissListenerWrapper(positiveClick));
            } else {
                // Older versions
                dg.setPositiveButton(R.string.app_ok, positiveClick);
            }
        } else {
            // Positive, then optional neutral/negative.
            dg.setPositiveButton(R.string.app_yes, positiveClick);
        }
        if (neutralClick != null) dg.setNeutralButton(R.string.app_cancel, neutralClick);
        if (negativeClick != null) dg.setNegativeButton(R.string.app_no, negativeClick);

        // Log the dialog title and message
        Logger.debug("OpenDialog"
                , StringUtils.format("[{0}] {1}"
                        , context.getString(title_ResId)
                        , msg));
        dg.show();
    }


}
