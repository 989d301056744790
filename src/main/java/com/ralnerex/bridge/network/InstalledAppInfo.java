/*
 * Immutable pair of a package name and its integer versionCode, used for the installed-package
 * rows and the key generator message.
 */
package com.ralnerex.bridge.network;

// Paquete instalado en el terminal: nombre y versión
public class InstalledAppInfo {
    private final String packageName;
    private final int versionCode;

    public InstalledAppInfo(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
