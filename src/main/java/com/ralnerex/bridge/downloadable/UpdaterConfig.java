/*
 * Holds the process-wide state of the last update check, meaning the FTP server, port, login and
 * file list, for the download task to reuse. It also builds FTPS clients that check the server's
 * certificate and host name.
 */
package com.ralnerex.bridge.downloadable;

import java.security.GeneralSecurityException;

import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

// Configuración de la última comprobación de actualizaciones
public class UpdaterConfig {
    public static final UpdaterConfig instance = new UpdaterConfig();

    String server, port, user, password;
    private UpdateList updateList;

    // dirección IP escrita en números: "127.0.0.1", y también "12" o "1.0.3"
    public static boolean isIpAddress(String text) {
        // Only digit groups joined by dots pass: "1." and the empty string fail, and group values
        // are not range-checked.
        return text != null && text.matches("\\d+(\\.\\d+)*");
    }

    // FTP sobre TLS: certificado y nombre del servidor comprobados
    static FTPSClient newFtpClient() throws GeneralSecurityException {
        FTPSClient ftpClient = new FTPSClient();
        // A null key store selects the JVM default trust store, which the tests point at their
        // server's key store.
        ftpClient.setTrustManager(TrustManagerUtils.getDefaultTrustManager(null));
        ftpClient.setEndpointCheckingEnabled(true);
        return ftpClient;
    }

    public void setFtpConfig(String server, String port, String user, String password) {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public UpdateList getUpdateList() {
        return updateList;
    }

    public void setUpdateList(UpdateList updateList) {
        this.updateList = updateList;
    }
}
