package com.ralnerex.bridge.stubs;

import java.io.File;
import java.io.IOException;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Launcher of the download server: Apache FtpServer serving one folder to one user on 127.0.0.1, over explicit
 * TLS with a certificate for 127.0.0.1 made at start (keystore, password KEYSTORE_PASSWORD); clients trust it
 * with -Djavax.net.ssl.trustStore=&lt;keystore&gt; -Djavax.net.ssl.trustStorePassword=KEYSTORE_PASSWORD.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.ralnerex.bridge.stubs.DownloadServer -Dexec.arguments=PORT,USER,PASSWORD,FOLDER
 */
public class DownloadServer {
    public final FtpServer server;
    public final int port;
    public final File keystore;
    public static final String KEYSTORE_PASSWORD = "bridge";

    public DownloadServer(int port, String user, String password, File folder) throws FtpException, IOException, InterruptedException {
        keystore = File.createTempFile("download-server", ".p12");
        keystore.delete();
        keystore.deleteOnExit();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keystore.getPath(),
                "-storepass", KEYSTORE_PASSWORD, "-alias", "ftp", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1").start().waitFor();
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore);
        ssl.setKeystorePassword(KEYSTORE_PASSWORD);

        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        listenerFactory.setSslConfiguration(ssl.createSslConfiguration());
        Listener listener = listenerFactory.createListener();

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener);
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(folder.getAbsolutePath());
        factory.getUserManager().save(account);

        server = factory.createServer();
        server.start();
        this.port = listener.getPort();
    }

    public static void main(String[] args) throws Exception {
        DownloadServer ftp = new DownloadServer(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
        System.out.println("Servidor de descargas en 127.0.0.1:" + ftp.port + ", certificado en " + ftp.keystore);
    }
}
