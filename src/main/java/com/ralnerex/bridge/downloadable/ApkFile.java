/*
 * Splits a name_digits.apk file name at its last underscore followed by digits into the lookup key
 * name_version and an integer version.
 */
package com.ralnerex.bridge.downloadable;

import org.apache.commons.net.ftp.FTPFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Fichero <app>_<versionCode>.apk del servidor de descargas
public class ApkFile {
    static final Pattern NAME = Pattern.compile("(.+)_(\\d+)\\.apk");

    public final String name, key;
    public final int versionCode;

    public ApkFile(FTPFile file) {
        name = file.getName();
        Matcher m = NAME.matcher(name);
        // matches() must run before group() can be read; vending_105.apk yields key
        // vending_version and versionCode 105.
        m.matches();
        key = m.group(1) + "_version";
        versionCode = Integer.parseInt(m.group(2));
    }
}
