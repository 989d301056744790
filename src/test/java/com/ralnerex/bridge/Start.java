/*
 * Launches the settings activity under Robolectric and prints its saved key generator address, its
 * FTP user and each installed-package row as name and version.
 */
package com.ralnerex.bridge;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.ralnerex.bridge.downloadable.UpdaterSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part: Android starts the launcher activity; this prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // setup() drives the activity through create, start and resume, so onCreate has already
        // filled the fields and the list.
        Activity activity = Robolectric.buildActivity(UpdaterSettingsActivity.class).setup().get();
        System.out.println("Generador de claves: " + ((EditText) activity.findViewById(R.id.address)).getText());
        System.out.println("Usuario FTP: " + ((EditText) activity.findViewById(R.id.ftp_user)).getText());
        ListView list = (ListView) activity.findViewById(R.id.list);
        System.out.println("Aplicaciones instaladas:");
        // Each row prints as, for example, com.ralnerex.satv3 10.
        for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("  " + Screen.row(list, i));
    }
}
