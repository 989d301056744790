package com.ralnerex.bridge.downloadable;

import java.util.ArrayList;
import java.util.HashMap;

// Ficheros del servidor de descargas; mode: 0 correcto, -1 login incorrecto, -2 sin conexión
public class UpdateList {
    final UpdaterConfig config;
    public int mode;
    public final ArrayList<ApkFile> files = new ArrayList<ApkFile>();

    public UpdateList(UpdaterConfig config) {
        this.config = config;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // ficheros de aplicaciones instaladas con una versión mayor que la instalada
    public ArrayList<ApkFile> findNewerVersions(HashMap<String, Integer> versions) {
        ArrayList<ApkFile> result = new ArrayList<ApkFile>();
        for (ApkFile file : files) {
            Integer installed = versions.get(file.key);
            // A file whose app is not installed has no key in versions and is never offered.
            if (installed != null && installed < file.versionCode) result.add(file);
        }
        return result;
    }
}
