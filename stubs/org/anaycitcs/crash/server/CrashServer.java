// Stand-in for the crash report server: listens on 127.0.0.1 only and keeps each report POSTed to
// it (query and body), answering 200; a request with no report gets 400.
package org.anaycitcs.crash.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CrashServer implements HttpHandler {
    private final HttpServer server;
    private final List<String> received = new ArrayList<>();

    /** Port 0 takes a free port. */
    public CrashServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/crash/upload", this);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/crash/upload";
    }

    /** Each kept report as "query\nbody". */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        boolean kept = "POST".equals(exchange.getRequestMethod()) && body.size() > 0;
        if (kept) {
            synchronized (this) {
                received.add(exchange.getRequestURI().getRawQuery() + "\n" + body.toString(StandardCharsets.UTF_8.name()));
            }
        }
        exchange.sendResponseHeaders(kept ? 200 : 400, -1);
        exchange.close();
    }
}
