package com.ralnerex.bridge.stubs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the key generator server, which can't be had here (not the real one).
 * For each connection it reads the message up to the closing <EOF>, writes back the message it
 * received and closes: the answer that SocketSyncTask takes as a successful sync.
 * Start: java stubs/com/ralnerex/bridge/stubs/KeyGeneratorStub.java [port, default 5001]
 */
public class KeyGeneratorStub {

    public static ServerSocket start(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (IOException e) {
                    // closed, or the client went away
                }
            }
        }).start();
        return server;
    }

    static void answer(Socket socket) throws IOException {
        // the client sends no newline after <EOF> and keeps its side open: read characters
        Reader in = new InputStreamReader(socket.getInputStream());
        StringBuilder message = new StringBuilder();
        int c;
        while (message.indexOf("<EOF>") < 0 && (c = in.read()) >= 0) message.append((char) c);

        Writer out = new OutputStreamWriter(socket.getOutputStream());
        out.write(message.toString().replace("<EOF>", ""));
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5001;
        System.out.println("Generador de claves (stand-in) en 127.0.0.1:" + start(port).getLocalPort());
    }
}
