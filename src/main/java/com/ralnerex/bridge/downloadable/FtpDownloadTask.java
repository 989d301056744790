/*
 * Downloads one chosen APK over FTPS on a background thread, then on the UI thread hands the saved
 * file to ApkInstaller or shows a failure dialog. Server, port and login come from the shared
 * UpdaterConfig.instance, so an update check must have filled it first. A null result is the
 * failure signal passed from doInBackground to onPostExecute.
 */
package com.ralnerex.bridge.downloadable;

import android.os.AsyncTask;

import com.ralnerex.bridge.R;
import com.ralnerex.bridge.n.ApkInstaller;
import com.ralnerex.bridge.n.DialogHelper;
import com.ralnerex.bridge.n.Logger;
import com.ralnerex.bridge.n.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;

class FtpDownloadTask extends AsyncTask<Void, Void, File> {

    final UpdaterApplicationUtility activity;
    final ApkFile apk;

    @Override
    protected File doInBackground(Void... params) {
        // servidor y credenciales de la última comprobación
        UpdaterConfig config = UpdaterConfig.instance;
        File file = new File(StorageUtils.getStorageDir(activity, 0), apk.name);
        boolean done = false;

        try {
            // FTP sobre TLS, datos cifrados tras el login
            FTPSClient ftpClient = UpdaterConfig.newFtpClient();
            ftpClient.setConnectTimeout(20 * 1000);
            // A non-numeric port throws NumberFormatException, which the catch below handles, so
            // the download just counts as failed.
            ftpClient.connect(config.server, Integer.parseInt(config.port));
            if (ftpClient.login(config.user, config.password)) {
                // FTPS needs PBSZ 0 before PROT P, and PROT P encrypts the data channel that
                // carries the file.
                ftpClient.execPBSZ(0);
                ftpClient.execPROT("P");
                // Binary type keeps the APK bytes unchanged, where ASCII mode could rewrite line
                // endings.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();

                OutputStream out = new FileOutputStream(file);
                try {
                    done = ftpClient.retrieveFile(apk.name, out);
                } finally {
                    out.close();
                }
                ftpClient.logout();
            }
            ftpClient.disconnect();
        } catch (Exception ex) {
            Logger.error("ftp", "FTPI: Error downloading " + apk.name, ex);
        }

        // Removes any partial or empty local file left by a failed login or transfer.
        if (!done) file.delete();
        return done ? file : null;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);

        if (file != null) {
            new ApkInstaller(activity).installApk(file, activity);
        } else {
            DialogHelper.showDialog(activity, R.string.attention, "No se ha podido descargar " + apk.name, null, null, null);
        }
    }

    FtpDownloadTask(UpdaterApplicationUtility activity, ApkFile apk) {
        this.activity = activity;
        this.apk = apk;
    }
}
