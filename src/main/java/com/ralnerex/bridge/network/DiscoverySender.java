/*
 * Builds the XML text sent to the key generator: a code plus one app element per installed
 * package.
 */
package com.ralnerex.bridge.network;

import java.util.List;

// Mensaje que se envía al generador de claves con las aplicaciones instaladas
public class DiscoverySender {
    public static String buildAppXml(List items) {
        StringBuilder sb = new StringBuilder("<apps>");
        for (Object entry : items) {
            // Each entry must be an InstalledAppInfo; one app a at version 3 gives
            // <apps><app><package>a</package><version>3</version></app></apps>.
            InstalledAppInfo item = (InstalledAppInfo) entry;
            sb.append("<app><package>").append(item.getPackageName()).append("</package><version>")
                    .append(item.getVersionCode()).append("</version></app>");
        }
        return sb.append("</apps>").toString();
    }

    public static String buildMessage(String appsXML, String code) {
        return "<message><code>" + code + "</code>" + appsXML + "</message>";
    }
}
