package com.ralnerex.bridge.downloadable;

// Configuración de la última comprobación de actualizaciones
public class UpdaterConfig {
    public static final UpdaterConfig instance = new UpdaterConfig();

    String server, port, user, password;
    private UpdateList updateList;

    // dirección IP escrita en números: "127.0.0.1", y también "12" o "1.0.3"
    public static boolean isIpAddress(String text) {
        return text != null && text.matches("\\d+(\\.\\d+)*");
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
