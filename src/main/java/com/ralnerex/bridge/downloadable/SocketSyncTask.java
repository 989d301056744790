package com.ralnerex.bridge.downloadable;

import android.os.AsyncTask;

import com.ralnerex.bridge.R;
import com.ralnerex.bridge.network.DiscoverySender;
import com.ralnerex.bridge.n.DialogHelper;
import com.ralnerex.bridge.n.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Result codes: -1 means no address, or the host or port failed before connecting. -2 means the
 * exchange failed or the echo did not match. 0 means the echo matched.
 */
class SocketSyncTask extends AsyncTask<Void, Void, Integer> {

    final UpdaterSettingsActivity activity;
    final String address;

    @Override
    protected Integer doInBackground(Void... params) {
        String address = null, port = null;
        String ip = this.address;

        int r = -1;
        if (ip != null) {
            int ix = ip.indexOf(":");

            if (ix > 0 && ix + 1 < ip.length()) {
                address = ip.substring(0, ix);
                port = ip.substring(ix + 1);
            } else {
                address = ip;
                port = "5001";
            }

            try {
                //Create an InetAddress object
                InetAddress serverAddr = InetAddress.getByName(address);
                // create a socket to make the connection with the server
                Logger.debug("TCP Client", "C: Connecting...");
                // A non-numeric port throws here and is caught by the outer handler, leaving r at
                // -1.
                Socket socket = new Socket(serverAddr, Integer.parseInt(port));
                // set connection keep-alive
                socket.setKeepAlive(true);
                int status;
                try {
                    // set timeout to 30 seconds
                    socket.setSoTimeout(30000);

                    //receives the message which the server sends
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                    //sends the message to the server
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

                    String appsXML = DiscoverySender.buildAppXml(activity.activeItems);
                    String sendMessage = DiscoverySender.buildMessage(appsXML, "0");
                    writer.write(sendMessage);
                    writer.newLine();
                    // The <EOF> marker follows the message on its own line and is excluded from
                    // the echo comparison below.
                    writer.write("<EOF>");
                    writer.flush();

                    //read the server response message until the server closes the stream
                    String message = "";
                    String line = null;
                    // Reading stops only when the server closes the stream. If nothing arrives for
                    // 30 seconds, the timeout throws and the result is -2.
                    while (true) {
                        line = reader.readLine();
                        if (line != null) {
                            message += line;
                        } else {
                            break;
                        }
                    }

                    //Log the received message from server
                    Logger.debug("RESPONSE FROM SERVER", "S: Received Message: '" + message + "'");
                    // the server echoes the message back when the sync succeeded
                    String received = message.trim();
                    // readLine drops line breaks, so the sent message is compared with its
                    // newlines removed. Sending "A\nB" echoed back as two lines gives "AB" on both
                    // sides.
                    String expected = sendMessage.replace("\n", "").trim();
                    status = (received.equals(expected)) ? 0 : -2;
                } catch (Exception e) {
                    Logger.error("TCP", "S: Error", e);
                    status = -2;
                } finally {
                    //the socket must be closed. It is not possible to reconnect to this socket
                    // after it is closed, which means a new socket instance has to be created.
                    socket.close();
                }
                r = status;
            } catch (Exception e) {
                // r stays -1 when resolving or connecting fails.
                Logger.error("TCP", "C: Error", e);
            }
        }
        return r;
    }

    @Override
    protected void onPostExecute(Integer r) {
        super.onPostExecute(r);

        String text = "";

        if (r == 0) {
            text = "Se ha sincronizado los datos del terminal correctamente";
        } else if (r == -1) {
            text = "El servidor indicado no responde a la sincronizaci\u00f3n";
        } else if (r == -2) {
            text = "Ha habido un problema al sincronizar datos con el generador de claves";
        }
        DialogHelper.showDialog(this.activity, R.string.attention, text, new ResultDialogListener(this, r), null, null);
    }

    SocketSyncTask(UpdaterSettingsActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }
}
