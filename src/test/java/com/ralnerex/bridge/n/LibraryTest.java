/*
 * Tests the shared helpers: DialogHelper button labels and listeners, Logger's day file,
 * StorageUtils folders and their marker, and StringUtils. It also covers DateTime formatting and
 * equality, the SubstitutionCipher round trip and ApkInstaller's unknown-sources check.
 */
package com.ralnerex.bridge.n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.ralnerex.bridge.R;
import com.ralnerex.bridge.downloadable.SubstitutionCipher;
import com.ralnerex.bridge.downloadable.UpdaterSettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void okDialogRunsListenerWhenDismissed() {
        AtomicBoolean ran = new AtomicBoolean();
        // Only a positive listener is given, so a single button labelled Aceptar is expected.
        DialogHelper.showDialog(Robolectric.buildActivity(UpdaterSettingsActivity.class).setup().get(),
                R.string.attention, "Mensaje", (dialog, which) -> ran.set(true), null, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aceptar", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click handler reaches the listener through the main looper, so the looper is idled
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }

    @Test
    public void yesCancelNoDialog() {
        DialogInterface.OnClickListener none = (dialog, which) -> { };
        // Three listeners give positive, neutral and negative buttons labelled Sí, Cancelar and
        // No.
        DialogHelper.showDialog(Robolectric.buildActivity(UpdaterSettingsActivity.class).setup().get(),
                R.string.attention, "Mensaje", none, none, none);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("S\u00ed", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancelar", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void logLineLandsInDaysFile() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // A null first argument is accepted; the line is written as " d [prueba]:una linea"
        // followed by CR LF.
        Logger.writeLog(null, "prueba", "d", "una linea");
        File[] logs = downloads.listFiles((dir, name) -> name.endsWith(".log"));
        // Exactly one .log file is expected, so the downloads folder must hold no other logs when
        // the test runs.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains(" d [prueba]:una linea\r\n"));
    }

    @Test
    public void appFoldersAreCreatedWithMarker() {
        // 6 first: a folder gets its marker only when it is created, and the others are inside 6
        for (int type : new int[]{6, 5, 7, 8, 9, 16}) {
            // Each type's folder must exist and hold the marker file creationFolder.cdi.
            assertTrue(new File(StorageUtils.getStorageDir(context, type), "creationFolder.cdi").isFile());
        }
        // An unknown type gives null instead of a folder.
        assertNull(StorageUtils.getStorageDir(context, 42));
    }

    @Test
    public void strings() {
        // Placeholders are indexed, so {0} can repeat.
        assertEquals("a-b-a", StringUtils.format("{0}-{1}-{0}", "a", "b"));
        assertEquals("007", StringUtils.padLeft("7", 3, '0'));
        // padLeft also cuts longer input down to its rightmost 3 characters, so 12345 gives 345.
        assertEquals("345", StringUtils.padLeft("12345", 3, '0'));
        // Both CR and LF are removed.
        assertEquals("ab", StringUtils.stripNewlines("a\r\nb"));
    }

    @Test
    public void dateTime() {
        DateTime day = new DateTime(2024, 3, 5, 7, 8, 9);
        assertEquals("05/03/2024 07:08:09", day.format("dd/MM/yyyy HH:mm:ss"));
        // d/M/yy hh yields 5/3/24 7: d, M and hh print without padding and yy prints two digits.
        assertEquals("5/3/24 7", day.format("d/M/yy hh"));

        // Equality ignores the time of day, so 07:08:09 and 23:00 on the same date are equal.
        assertTrue(day.equals(new DateTime(2024, 3, 5, 23, 0, 0)));
        assertFalse(day.equals(new DateTime(2024, 3, 7, 7, 8, 9)));
        // equals also accepts a Long holding the same milliseconds.
        assertTrue(day.equals(Long.valueOf(day.getMillis())));
    }

    @Test
    public void cipherRoundTrip() {
        // A null context is enough for encrypt and decrypt.
        SubstitutionCipher cipher = new SubstitutionCipher(null);
        String encrypted = cipher.encrypt("Clave_2024!");
        assertNotEquals("Clave_2024!", encrypted);
        assertEquals("Clave_2024!", cipher.decrypt(encrypted));
    }

    @Test
    public void unknownSourcesFollowsSetting() {
        // INSTALL_NON_MARKET_APPS set to 1 should make isUnknownSourcesEnabled true, and set to 0
        // false.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        assertTrue(new ApkInstaller(context).isUnknownSourcesEnabled());
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        assertFalse(new ApkInstaller(context).isUnknownSourcesEnabled());
    }
}
