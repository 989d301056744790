/*
 * Shows the server APKs that are newer than the installed versions and, when a row is tapped,
 * starts FtpDownloadTask for that file. Installed versions arrive as int intent extras keyed like
 * sat_version. They are matched against the update list that the last check left in
 * UpdaterConfig.instance.
 */
package com.ralnerex.bridge.downloadable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.bridge.R;
import com.ralnerex.bridge.n.GenericAdapter;
import com.ralnerex.bridge.n.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;

// Lista las versiones nuevas del servidor de descargas; al pulsar una se descarga e instala
public class UpdaterApplicationUtility extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updater);

        // versiones instaladas recibidas de FtpUpdateTask
        HashMap<String, Integer> versions = new HashMap<String, Integer>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra is read with getInt, so the extras must carry int values; example:
            // sat_version=10 against sat_12.apk gives one row.
            for (String key : extras.keySet()) versions.put(key, extras.getInt(key));
        }
        final ArrayList<ApkFile> items = UpdaterConfig.instance.getUpdateList().findNewerVersions(versions);

        ListView list = (ListView) findViewById(R.id.list);
        // Rows are drawn from items, so a tapped position indexes the same list in the click
        // listener.
        GenericAdapter adapter = new GenericAdapter(this, items, R.layout.row_item, list);
        adapter.setViewFactory(new ViewFactory() {
            @Override
            public View createView(int position, View view, ViewGroup parent, Object anyObject, boolean isSelected) {
                ApkFile item = (ApkFile) anyObject;
                ((TextView) view.findViewById(R.id.name)).setText(item.name);
                ((TextView) view.findViewById(R.id.version)).setText(String.valueOf(item.versionCode));
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts a new download task; the activity is passed so the task can show
                // dialogs and start the installer.
                new FtpDownloadTask(UpdaterApplicationUtility.this, items.get(position)).execute();
            }
        });
    }
}
