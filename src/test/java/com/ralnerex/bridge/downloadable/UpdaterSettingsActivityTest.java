/*
 * Checks the settings screen: installed packages as rows, settings saved with an encrypted
 * password and read back, and the three sync outcomes. The sync tests run against a key generator
 * stub, a closed port and a server that answers ERROR.
 */
package com.ralnerex.bridge.downloadable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.ralnerex.bridge.R;
import com.ralnerex.bridge.Screen;
import com.ralnerex.bridge.stubs.KeyGeneratorStub;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdaterSettingsActivityTest {

    private static UpdaterSettingsActivity start() {
        // setup() runs onCreate, so each call reloads the fields from the saved preferences.
        return Robolectric.buildActivity(UpdaterSettingsActivity.class).setup().get();
    }

    @Test
    public void installedPackageShowsAsRow() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ralnerex.satv3";
        info.versionCode = 10;
        // Robolectric's package manager then lists this package, so onCreate adds it as a row.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        ListView list = (ListView) start().findViewById(R.id.list);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows += Screen.row(list, i) + "\n";
        // Other installed packages may also appear, so the check looks for one line rather than
        // the whole list.
        assertTrue(rows, rows.contains("com.ralnerex.satv3 10\n"));
    }

    @Test
    public void settingsComeBackEncryptedPassword() {
        UpdaterSettingsActivity activity = start();
        activity.address.setText("127.0.0.1:5001");
        activity.user.setText("tecnico");
        activity.password.setText("clave de 7");
        // Called directly here, without going through a sync or an update check.
        activity.saveSettings();

        String stored = activity.getSharedPreferences(UpdaterSettingsActivity.SETTINGS, 0)
                .getString(UpdaterSettingsActivity.FTP_PASSWORD, null);
        // The stored form differs from the typed text, yet a fresh activity decrypts it back.
        assertNotEquals("clave de 7", stored);
        // A new activity reads only the preferences, so matching fields prove the round trip.
        UpdaterSettingsActivity again = start();
        assertEquals("127.0.0.1:5001", again.address.getText().toString());
        assertEquals("tecnico", again.user.getText().toString());
        assertEquals("clave de 7", again.password.getText().toString());
    }

    // "Sincronizar" with the address typed in its field; the dialog that SocketSyncTask shows
    private static AlertDialog sync(UpdaterSettingsActivity activity, String address) throws Exception {
        activity.address.setText(address);
        activity.findViewById(R.id.sync).performClick();
        // Waits until SocketSyncTask's result dialog is shown on the main thread.
        Screen.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void syncWithKeyGeneratorSavesAndCloses() throws Exception {
        // Stub key generator on a free port, which is read back through getLocalPort.
        ServerSocket server = KeyGeneratorStub.start(0);
        UpdaterSettingsActivity activity = start();
        AlertDialog dialog = sync(activity, "127.0.0.1:" + server.getLocalPort());
        // Closed once the dialog shows; getLocalPort still reports the bound port below.
        server.close();

        assertEquals("Se ha sincronizado los datos del terminal correctamente", shadowOf(dialog).getMessage());
        // Pressing OK on the success dialog must finish the activity and leave the address saved.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.await(activity::isFinishing);
        assertEquals("127.0.0.1:" + server.getLocalPort(), activity.getSharedPreferences(UpdaterSettingsActivity.SETTINGS, 0)
                .getString(UpdaterSettingsActivity.ADDRESS, null));
    }

    @Test
    public void syncWithoutServer() throws Exception {
        // Binding and then closing leaves a port with nothing listening.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AlertDialog dialog = sync(start(), "127.0.0.1:" + closed.getLocalPort());
        assertEquals("El servidor indicado no responde a la sincronizaci\u00f3n", shadowOf(dialog).getMessage());
    }

    @Test
    public void syncWithOtherAnswer() throws Exception {
        ServerSocket server = new ServerSocket(0);
        // One-shot server that accepts a single connection and answers ERROR plus a newline, which
        // the sync must report as a problem.
        new Thread(() -> {
            // try-with-resources closes the socket after writing; exceptions, such as accept
            // failing once the server is closed, are ignored.
            try (Socket socket = server.accept()) {
                OutputStream out = socket.getOutputStream();
                out.write("ERROR\n".getBytes());
                out.flush();
            } catch (Exception ignored) {
            }
        }).start();
        AlertDialog dialog = sync(start(), "127.0.0.1:" + server.getLocalPort());
        server.close();
        assertEquals("Ha habido un problema al sincronizar datos con el generador de claves", shadowOf(dialog).getMessage());
    }
}
