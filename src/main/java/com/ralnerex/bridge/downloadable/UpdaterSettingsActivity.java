/*
 * Settings screen that loads the saved key generator address and FTP login, lists the installed
 * packages, and launches the sync and update tasks from its buttons. The password is stored
 * encrypted with SubstitutionCipher and decrypted on load. The tests show that the fields are
 * saved after a successful sync and after an update check.
 */
package com.ralnerex.bridge.downloadable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.bridge.R;
import com.ralnerex.bridge.n.GenericAdapter;
import com.ralnerex.bridge.n.ViewFactory;
import com.ralnerex.bridge.network.InstalledAppInfo;

import java.util.ArrayList;

public class UpdaterSettingsActivity extends Activity {
    // preferencias de la aplicación y sus claves
    static final String SETTINGS = "bridge_settings";
    /**
     * Keys inside the SETTINGS preferences file; the tests write FTP_SERVER and FTP_PORT directly
     * to point the update check at their server.
     */
    static final String ADDRESS = "address", FTP_USER = "ftp_user", FTP_PASSWORD = "ftp_password";
    static final String FTP_SERVER = "ftp_server", FTP_PORT = "ftp_port";

    /**
     * Rows of the installed-package list, filled once in onCreate.
     */
    final ArrayList<InstalledAppInfo> activeItems = new ArrayList<InstalledAppInfo>();
    EditText address, user, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updater_settings);

        address = (EditText) findViewById(R.id.address);
        user = (EditText) findViewById(R.id.ftp_user);
        password = (EditText) findViewById(R.id.ftp_password);

        SharedPreferences settings = getSharedPreferences(SETTINGS, MODE_PRIVATE);
        address.setText(settings.getString(ADDRESS, ""));
        user.setText(settings.getString(FTP_USER, ""));
        // The stored value is encrypted, so it is decrypted before being shown; saveSettings
        // applies the matching encrypt.
        password.setText(new SubstitutionCipher(this).decrypt(settings.getString(FTP_PASSWORD, "")));

        // aplicaciones instaladas en el terminal
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            // Flag 0 asks only for basic package info, which is enough for name and versionCode.
            activeItems.add(new InstalledAppInfo(info.packageName, info.versionCode));
        }
        GenericAdapter adapter = new GenericAdapter(this, activeItems, R.layout.row_item, (ListView) findViewById(R.id.list));
        adapter.setViewFactory(new ViewFactory() {
            @Override
            public View createView(int position, View view, ViewGroup parent, Object anyObject, boolean isSelected) {
                InstalledAppInfo item = (InstalledAppInfo) anyObject;
                ((TextView) view.findViewById(R.id.name)).setText(item.getPackageName());
                ((TextView) view.findViewById(R.id.version)).setText(String.valueOf(item.getVersionCode()));
                return view;
            }
        });
    }

    // botón "Sincronizar"
    public void sync(View view) {
        // Uses the field's current text, not the saved address, so a new address can be tried
        // before it is saved.
        new SocketSyncTask(this, address.getText().toString()).execute();
    }

    // botón "Actualizar"
    public void update(View view) {
        // Passes the typed user and password as plain text to the check.
        new FtpUpdateTask(this, user.getText().toString(), password.getText().toString()).execute();
    }

    void saveSettings() {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        getSharedPreferences(SETTINGS, MODE_PRIVATE).edit()
                .putString(ADDRESS, address.getText().toString())
                .putString(FTP_USER, user.getText().toString())
                .putString(FTP_PASSWORD, new SubstitutionCipher(this).encrypt(password.getText().toString()))
                .apply();
    }
}
