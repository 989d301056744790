/*
 * Accepts only plain files whose whole name matches ApkFile.NAME, so ApkFile can parse each
 * accepted file; null entries are refused.
 */
package com.ralnerex.bridge.downloadable;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

// Sólo los ficheros <app>_<versionCode>.apk
class FileListFilter implements FTPFileFilter {
    final UpdaterConfig config;

    FileListFilter(UpdaterConfig config) {
        this.config = config;
    }

    @Override
    public boolean accept(FTPFile file) {
        return file != null && file.isFile() && ApkFile.NAME.matcher(file.getName()).matches();
    }
}
