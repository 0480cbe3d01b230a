/*
 * Stand-in for the app's server (203.0.113.10), which can't be had here. It serves on 127.0.0.1
 * the files the app asks that server for: the two app-list XML files, their icons and the images
 * of a few downloadable light effects, from stubs/appserver/files; anything else answers 404.
 */
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppServer {

    private static HttpServer server;

    /**
     * Starts the server on a free port of 127.0.0.1 (once), points the app's setting
     * lighteffect.server at it and returns its address.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = path.contains("..") ? null : read("files" + path);
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    if (path.endsWith(".xml")) {
                        // the lists name their icons on this server
                        body = new String(body, StandardCharsets.UTF_8).replace("{base}", address())
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
        }
        System.setProperty("lighteffect.server", address());
        return address();
    }

    public static String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
