/*
 * Drives the FTPS update flow end to end against a local DownloadServer. It covers the settings
 * screen's check, the updater list, download and install, and the failure dialogs for a bad login,
 * no server, an untrusted certificate or host name, and a missing file. It also unit-tests ApkFile
 * parsing, FileListFilter, findNewerVersions and isIpAddress. Tests share UpdaterConfig.instance,
 * which check and updater leave filled.
 */
package com.ralnerex.bridge.downloadable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.ralnerex.bridge.R;
import com.ralnerex.bridge.Screen;
import com.ralnerex.bridge.stubs.DownloadServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FtpUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DownloadServer ftp;
    /**
     * Bytes served as the APK and compared with the downloaded copy.
     */
    private final byte[] apk = {'P', 'K', 3, 4, 12};

    @Before
    public void setUp() throws Exception {
        // The stub serves the temporary folder and reports its port in ftp.port, so files created
        // in folder are what the server lists.
        ftp = new DownloadServer(0, "tecnico", "secreto", folder.getRoot());
        // the terminal trusts the download server's certificate
        System.setProperty("javax.net.ssl.trustStore", ftp.keystore.getPath());
        // The default trust manager used by UpdaterConfig.newFtpClient reads these properties and
        // so accepts the stub's certificate.
        System.setProperty("javax.net.ssl.trustStorePassword", DownloadServer.KEYSTORE_PASSWORD);
        port(ftp.port);
        PackageInfo sat = new PackageInfo();
        sat.packageName = "com.ralnerex.satv3";
        sat.versionCode = 10;
        // Installed at version 10, so sat_10.apk is not newer and sat_12.apk is.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sat);
    }

    @After
    public void tearDown() {
        // Stops the stub so the next test can start its own.
        ftp.server.stop();
    }

    private static void port(int port) {
        // Overwrites only the host and port in the saved settings; apply() makes the change
        // visible to the next read at once.
        RuntimeEnvironment.getApplication().getSharedPreferences(UpdaterSettingsActivity.SETTINGS, 0).edit()
                .putString(UpdaterSettingsActivity.FTP_SERVER, "127.0.0.1")
                .putInt(UpdaterSettingsActivity.FTP_PORT, port).apply();
    }

    // "Actualizar" on the settings screen, until a dialog shows or the updater is started
    private static UpdaterSettingsActivity check(String password) throws Exception {
        UpdaterSettingsActivity activity = Robolectric.buildActivity(UpdaterSettingsActivity.class).setup().get();
        activity.user.setText("tecnico");
        activity.password.setText(password);
        activity.findViewById(R.id.update).performClick();
        // A dialog means an error or nothing to update; a started activity means newer files were
        // found.
        Screen.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void wrongPassword() throws Exception {
        check("otra");
        assertEquals("Ha introducido un usuario o password incorrecto", message());
    }

    @Test
    public void noServer() throws Exception {
        // Binding port 0 and then closing it leaves a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        port(closed.getLocalPort());
        check("secreto");
        assertEquals("No se ha podido conectar con el servidor de descargas.", message());
    }

    @Test
    public void serverNotTrustedIsRefused() throws Exception {
        // a name that its certificate doesn't hold
        RuntimeEnvironment.getApplication().getSharedPreferences(UpdaterSettingsActivity.SETTINGS, 0).edit()
                .putString(UpdaterSettingsActivity.FTP_SERVER, "localhost").apply();
        // Endpoint checking rejects localhost because the certificate lacks that name, and the
        // task reports this like an unreachable server.
        check("secreto");
        assertEquals("No se ha podido conectar con el servidor de descargas.", message());

        // a certificate that the terminal doesn't trust
        ShadowAlertDialog.reset();
        DownloadServer other = new DownloadServer(0, "tecnico", "secreto", folder.getRoot());
        port(other.port);
        // For the check to fail, the certificate of other must be absent from the trust store set
        // in setUp.
        check("secreto");
        other.server.stop();
        assertEquals("No se ha podido conectar con el servidor de descargas.", message());
    }

    @Test
    public void nothingNewer() throws Exception {
        // Same version as installed, and findNewerVersions needs installed < versionCode, so
        // nothing is offered.
        folder.newFile("sat_10.apk");
        check("secreto");
        assertEquals("No hay nada para actualizar", message());
    }

    private Intent newerStartsUpdater() throws Exception {
        Files.write(folder.newFile("sat_12.apk").toPath(), apk);
        UpdaterSettingsActivity activity = check("secreto");
        // A successful check saves the typed user into the preferences.
        assertEquals("tecnico", activity.getSharedPreferences(UpdaterSettingsActivity.SETTINGS, 0)
                .getString(UpdaterSettingsActivity.FTP_USER, null));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newerVersionStartsUpdater() throws Exception {
        Intent intent = newerStartsUpdater();
        assertEquals(UpdaterApplicationUtility.class.getName(), intent.getComponent().getClassName());
        // Installed versions travel as int extras keyed name_version, the same form as
        // ApkFile.key.
        assertEquals(10, intent.getIntExtra("sat_version", 0));
        assertEquals(7, intent.getIntExtra("bridge_version", 0));
    }

    private UpdaterApplicationUtility updater() throws Exception {
        // Feeds the check's intent to the updater, which also needs the list that the same check
        // left in UpdaterConfig.instance.
        UpdaterApplicationUtility updater = Robolectric.buildActivity(UpdaterApplicationUtility.class, newerStartsUpdater()).setup().get();
        ListView list = (ListView) updater.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Only sat_12.apk is listed, because 12 is above the installed 10.
        assertEquals("sat_12.apk 12", Screen.row(list, 0));
        return updater;
    }

    @Test
    public void pickedFileIsDownloadedAndInstalled() throws Exception {
        UpdaterApplicationUtility updater = updater();
        ((ListView) updater.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The installer's intent is the sign that the download finished.
        Screen.await(() -> shadowOf(updater).peekNextStartedActivity() != null);

        Intent install = shadowOf(updater).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through a content URI of the app's provider, not through a file path.
        assertTrue(install.getData().toString(), install.getData().toString().startsWith("content://com.ralnerex.bridge.provider/"));
        // The saved copy must match the served bytes exactly, which the binary transfer type keeps
        // intact.
        assertArrayEquals(apk, Files.readAllBytes(new File(updater.getExternalFilesDir("Download"), "sat_12.apk").toPath()));
    }

    private static void downloadFails(UpdaterApplicationUtility updater) throws Exception {
        // Reset first, or the await below could return at once on an earlier dialog.
        ShadowAlertDialog.reset();
        ((ListView) updater.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Screen.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No se ha podido descargar sat_12.apk", message());
    }

    @Test
    public void failedDownloads() throws Exception {
        UpdaterApplicationUtility updater = updater();
        // the server under a name that its certificate doesn't hold
        UpdaterConfig.instance.server = "localhost";
        downloadFails(updater);
        // the file gone from the server
        UpdaterConfig.instance.server = "127.0.0.1";
        // With the file gone retrieveFile fails, so the task deletes its local file and shows the
        // dialog again.
        new File(folder.getRoot(), "sat_12.apk").delete();
        downloadFails(updater);
    }

    @Test
    public void ipAddresses() {
        for (String s : new String[]{"12", "1.0.3", "127.0.0.1"}) assertTrue(s, UpdaterConfig.isIpAddress(s));
        // A trailing dot, a host name, empty text and null all fail.
        for (String s : new String[]{"ftp.downloads.example", "1.", "", null}) assertFalse(s, UpdaterConfig.isIpAddress(s));
    }

    private static FTPFile file(String name, int type) {
        FTPFile file = new FTPFile();
        file.setName(name);
        file.setType(type);
        return file;
    }

    @Test
    public void apkNames() {
        FileListFilter filter = new FileListFilter(UpdaterConfig.instance);
        assertTrue(filter.accept(file("vending_105.apk", FTPFile.FILE_TYPE)));
        // The same name as a directory is refused, since the filter requires isFile().
        assertFalse(filter.accept(file("vending_105.apk", FTPFile.DIRECTORY_TYPE)));
        // No digits after the underscore, a letter among the digits, and a non-apk extension are
        // each refused.
        for (String s : new String[]{"vending.apk", "vending_1a.apk", "vending_105.zip"}) assertFalse(s, filter.accept(file(s, FTPFile.FILE_TYPE)));

        ApkFile apk = new ApkFile(file("vending_105.apk", FTPFile.FILE_TYPE));
        // The key drops the version and appends _version, matching the updater's intent extras.
        assertEquals("vending_version", apk.key);
        assertEquals(105, apk.versionCode);
    }

    @Test
    public void newerVersions() {
        UpdateList list = new UpdateList(UpdaterConfig.instance);
        for (String s : new String[]{"sat_12.apk", "appcc_3.apk", "almacen_5.apk"}) list.files.add(new ApkFile(file(s, FTPFile.FILE_TYPE)));
        HashMap<String, Integer> installed = new HashMap<String, Integer>();
        installed.put("sat_version", 10);
        installed.put("appcc_version", 3);
        // Traced: sat has 12 > 10 and is kept, appcc has 3 equal to 3 and is dropped, and almacen
        // has no installed entry and is dropped.
        assertEquals(Arrays.asList(list.files.get(0)), list.findNewerVersions(installed));
    }
}
