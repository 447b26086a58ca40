// Stand-in for the cross-promotion offer server that ZurichLib asks (it cannot be had). It serves
// HTTP on this machine: a GET with type, channel, position and package gets an offer list of
// three apps named after the position, valid for an hour.
package org.calnelix.zurich.server;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferServer implements AutoCloseable {
    private final ServerSocket socket;

    public OfferServer() throws IOException {
        socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        answer(client);
                    } catch (Exception e) {
                        // a broken request or the server closing
                    }
                }
            }
        }, "offer-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to give ZurichLib as "zurich.server.url". */
    public String getUrl() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/offers";
    }

    private static void answer(Socket client) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = reader.readLine();
        Uri uri = Uri.parse("http://host" + requestLine.split(" ")[1]);
        String position = uri.getQueryParameter("position");
        JSONArray apps = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            String packageName = "com.offers." + position + ".app" + i;
            apps.put(new JSONObject().put("package_name", packageName).put("title", "App " + i + " for " + position)
                    .put("description", "Offer " + i + " of channel " + uri.getQueryParameter("channel"))
                    .put("click_url", "market://details?id=" + packageName));
        }
        byte[] body = new JSONObject().put("code", 0).put("expireTime", 3600000L).put("apps", apps)
                .toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
