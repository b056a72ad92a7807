/*
 * Stand-in for the cross-promotion ad server that CrossPromotionService asks for its campaigns
 * (cvar cross_promotion_server): a static file server on localhost over a folder, stubs/crosspromo/www.
 * GET <path> answers the file <folder>/<path>, the query string ignored, 404 if there is none.
 * In files other than .png, "{server}" is replaced by the address the request reached (http://<Host>),
 * so the campaign config's image URLs point back at this server whatever port it runs on.
 * Run: java -cp desktop/bin com.me.stubs.CrossPromotionServer <port> <folder>
 */
package com.me.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CrossPromotionServer {
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                if (!file.getName().endsWith(".png"))
                    body = new String(body, StandardCharsets.UTF_8)
                        .replace("{server}", "http://" + exchange.getRequestHeaders().getFirst("Host"))
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Cross-promotion stand-in serving " + args[1] + " at http://localhost:" + server.getAddress().getPort());
    }
}
