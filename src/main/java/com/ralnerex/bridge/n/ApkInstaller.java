/*
 * Launches the system package installer for an APK file and reads whether the legacy
 * unknown-sources setting is on. installApk builds a view intent whose URI comes from a
 * FileProvider on Android 7.0 and later, or is a plain file URI before that, and it needs a live
 * Activity to start it. isUnknownSourcesEnabled instead uses the Context given to the constructor.
 */
package com.ralnerex.bridge.n;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Class that can install APK files and check to see if the feature to install
 * from unknown sources is enabled.
 */
public class ApkInstaller {
    /**
     * Only isUnknownSourcesEnabled uses this; installApk works from the Activity passed to it.
     */
    private final Context context;

    public ApkInstaller(Context context) {
        this.context = context;
    }

    public void installApk(File file, Activity activity) {

        String fileLocation = file.getAbsolutePath();

        // When the file is missing, no intent is sent and only a long toast is shown.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            File toInstall = new File(fileLocation);
            Uri apkUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//For Android Version >= 7.0

                // authority must match the provider declared in the manifest
                apkUri = FileProvider.getUriForFile(activity, "com.ralnerex.bridge.provider", toInstall);

            } else {
                apkUri = Uri.fromFile(toInstall);
            }

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read a content URI that it does not own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // A device with no app for the APK type gets a log entry instead of a crash.
                Logger.error("TAG", "Error in opening the file!",e);
            }
        } else {
            Toast.makeText(activity, "installing", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isUnknownSourcesEnabled() {
        try {
            // 1 = unknown sources enabled
            // 0 = unknown sources disabled
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // A missing setting counts as disabled.
        return false;
    }
}
