/*
 * Checks an FTP-over-TLS download server for app updates on a background thread, then acts on the
 * outcome on the UI thread. doInBackground reads the server and port from the activity's private
 * preferences and logs in with the constructor's credentials. It lists the root directory through
 * a FileListFilter and stores the entries as ApkFile objects in an UpdateList whose mode records
 * the outcome. The list and connection settings go into the shared UpdaterConfig instance.
 * onPostExecute reads that mode and either shows an error, reports nothing to update, or opens the
 * updater screen when installed versions are older than the listed files.
 */
package com.ralnerex.bridge.downloadable;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralnerex.bridge.R;
import com.ralnerex.bridge.network.InstalledAppInfo;
import com.ralnerex.bridge.n.DialogHelper;
import com.ralnerex.bridge.n.Logger;
import com.ralnerex.bridge.n.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * The result is the shared config rather than the list itself, so onPostExecute reaches the
 * outcome through getUpdateList().
 */
class FtpUpdateTask extends AsyncTask<Void, Void, UpdaterConfig> {

    /**
     * Supplies the preferences, the installed app items, the dialog host and the updater launch.
     */
    final UpdaterSettingsActivity activity;
    final String username, password;

    @Override
    protected UpdaterConfig doInBackground(Void... params) {
        SharedPreferences settings = activity.getSharedPreferences(UpdaterSettingsActivity.SETTINGS, Context.MODE_PRIVATE);
        // Without a stored server or port, the defaults are this host name and the library's
        // default FTP port.
        String server = settings.getString(UpdaterSettingsActivity.FTP_SERVER, "ftp.downloads.example");
        int port = settings.getInt(UpdaterSettingsActivity.FTP_PORT, FTP.DEFAULT_PORT);
        UpdaterConfig config = UpdaterConfig.instance;

        UpdateList result = new UpdateList(config);
        // Starting value only: each path that reaches the return sets 0 (listed), -1 (login
        // refused) or -2 (connection or I/O error).
        result.mode = 1;
        try {
            // FTP sobre TLS, datos cifrados tras el login
            FTPSClient ftpClient = UpdaterConfig.newFtpClient();
            String ip = server;

            try {
                ip = ip.trim();
                // The resolved address is only used in the log line below; an unresolvable name
                // falls back to the raw server text.
                if (!UpdaterConfig.isIpAddress(ip)) {
                    ip = InetAddress.getByName(server).getHostAddress();
                }
            } catch (UnknownHostException ex) {
                Logger.debug("ftp", StringUtils.format("FTPI: Unknown host {0}", server));
                ip = server;
            }

            // Used only for logging, so a non-positive stored port is logged as the default while
            // connect still receives the stored value.
            String portText = (port > 0) ? String.valueOf(port) : String.valueOf(FTP.DEFAULT_PORT);

            try {
                Logger.debug("ftp", StringUtils.format("FTPI: Connecting to {0}:{1}", ip, portText));
                // Both timeouts are in milliseconds, so 20 * 1000 is 20 seconds for the socket and
                // for the connect.
                ftpClient.setDefaultTimeout(20 * 1000);
                ftpClient.setConnectTimeout(20 * 1000);

                // Sends a keep-alive on the control connection every 60 seconds and waits up to
                // 1000 ms for each reply.
                ftpClient.setControlKeepAliveTimeout(60);
                ftpClient.setControlKeepAliveReplyTimeout(1000);

                // por nombre, para comprobarlo en el certificado
                ftpClient.connect(server.trim(), port);
                // These act on the open socket, so they are set after connect: 60 s for data
                // transfers, 20 s for control reads.
                ftpClient.setDataTimeout(60 * 1000);
                ftpClient.setSoTimeout(20 * 1000);
                Logger.debug("ftp", "FTPI: Connected ");

                ftpClient.user(username);
                ftpClient.pass(password);
                // the password itself is never logged, only a mask of its length
                Logger.debug("ftp",
                        StringUtils.format("FTPI: Acreditation: {0} {2} ", username, password,
                                StringUtils.padLeft("", password.length(), '*')));

                // Holds the reply to the last command sent, which is PASS.
                String reply = ftpClient.getReplyString();
                // 230 is the FTP reply for a completed login; any other reply, such as 530, ends
                // the attempt with mode -1.
                if (!reply.startsWith("230")) {
                    Logger.debug("ftp", StringUtils.format("FTPI: Not logged in: {0}) ", StringUtils.stripNewlines(reply)));
                    result.setMode(-1);
                } else {
                    Logger.debug("ftp", StringUtils.format("FTPI: User successfully logged in."));
                    // PBSZ 0 must come before PROT, and PROT P puts the data connection under TLS
                    // as well.
                    ftpClient.execPBSZ(0);
                    ftpClient.execPROT("P");

                    try {
                        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                        Logger.debug("ftp", StringUtils.format("FTPI: Type set to I"));
                    } catch (IOException ioe) {
                        Logger.error("ftp", StringUtils.format("FTPI: Error setting type as binary: " + ioe.getMessage()), ioe);
                    }
                    // The client opens the data connections itself; this must be set before
                    // listFiles.
                    ftpClient.enterLocalPassiveMode();

                    // Set before listing, so a failing listFiles still turns the mode into -2
                    // through the catch below.
                    result.setMode(0);

                    String remoteParentDir = "/";
                    FTPFile[] files = ftpClient.listFiles(remoteParentDir, new FileListFilter(config));

                    // An empty array leaves the list empty, which onPostExecute treats as nothing
                    // to update.
                    for (int i = 0; i < files.length; i++) {
                        result.files.add(new ApkFile(files[i]));
                    }

                    ftpClient.logout();
                    ftpClient.disconnect();
                }

            } catch (SocketException ex) {
                ex.printStackTrace();
                result.setMode(-2);

            } catch (IOException ex) {
                ex.printStackTrace();
                result.setMode(-2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.setMode(-2);
        }

        // The connection settings and the list are stored whatever the outcome, including failed
        // logins.
        config.setFtpConfig(server, String.valueOf(port), this.username, this.password);
        config.setUpdateList(result);
        return config;
    }

    @Override
    protected void onPostExecute(UpdaterConfig config) {
        super.onPostExecute(config);

        if (config != null) {
            int mode = config.getUpdateList().mode;

            if (mode == -1) {
                DialogHelper.showDialog(activity, R.string.attention, "Ha introducido un usuario o password incorrecto", new LoginErrorDismissListener(this), null, null);
            } else if (mode == -2) {
                DialogHelper.showDialog(activity, R.string.attention, "No se ha podido conectar con el servidor de descargas.", new TcpErrorDismissListener(this), null, null);
            } else if (mode == 0) {
                // collect the installed packages versions
                Bundle extras = new Bundle();
                HashMap<String, Integer> versions = new HashMap<String, Integer>();
                boolean hasNewVersions = false;

                // Two package names map to the same key for three of the apps, so if both are
                // installed the one iterated last wins.
                for (InstalledAppInfo item : this.activity.activeItems) {
                    switch (item.getPackageName()) {
                        //SAT
                        case "com.project.computer.satv3":
                        case "com.ralnerex.satv3":
                            versions.put("sat_version", item.getVersionCode());
                            extras.putInt("sat_version", item.getVersionCode());
                            break;
                        case "develop.com.computer.encuestas":
                        case "com.ralnerex.encuestas":
                            versions.put("appcc_version", item.getVersionCode());
                            extras.putInt("appcc_version", item.getVersionCode());
                            break;
                        case "com.computerV3.warehouse":
                            versions.put("almacen_version", item.getVersionCode());
                            extras.putInt("almacen_version", item.getVersionCode());
                            break;
                        case "com.project.computer.computerv3":
                        case "com.ralnerex.computerv3":
                            versions.put("vending_version", item.getVersionCode());
                            extras.putInt("vending_version", item.getVersionCode());
                            break;
                    }
                }
                // The bridge's own version is fixed at 7, not read from the package manager.
                versions.put("bridge_version", 7);
                extras.putInt("bridge_version", 7);

                // findNewerVersions runs only on a non-empty list; any non-empty result counts as
                // an update.
                if (config.getUpdateList().files != null && config.getUpdateList().files.size() > 0) {
                    hasNewVersions = config.getUpdateList().findNewerVersions(versions).size() > 0;
                }

                if (hasNewVersions) {
                    // guardar estado
                    this.activity.saveSettings();

                    Intent data = new Intent(this.activity, UpdaterApplicationUtility.class);

                    // pasar datos intent
                    data.putExtras(extras);
                    // show updater
                    this.activity.startActivityForResult(data, 1000, extras);
                } else {
                    DialogHelper.showDialog(this.activity, R.string.attention, "No hay nada para actualizar", new SettingsErrorDismissListener(this), null, null);
                }
            }
        }
    }

    /**
     * Credentials come from the caller and are kept only for the login and for storing in the
     * config.
     */
    FtpUpdateTask(UpdaterSettingsActivity activity, String username, String password) {
        this.activity = activity;

        this.username = username;
        this.password = password;
    }
}
