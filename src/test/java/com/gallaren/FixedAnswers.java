/*
 * Runs a JDK HttpServer on a free loopback port with one fixed handler per path. The constructor
 * starts it, tests build request addresses with url, may open the /held gate with release, and
 * shut everything down with stop.
 */
package com.gallaren;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Answers the network layers' error-path tests cannot get from the stand-in server: on loopback,
 * /status500 answers HTTP 500, /empty an empty 200, /text a 200 that is not JSON, and /held a JSON
 * object once {@link #release()} is called.
 */
public final class FixedAnswers {

    private final HttpServer server;
    /**
     * Gate for /held, with a count of one: the first release opens it for good, and every later
     * /held request answers at once.
     */
    private final CountDownLatch held = new CountDownLatch(1);

    public FixedAnswers() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/status500", answer(500, "{\"status\":false,\"msg\":\"server broke\"}"));
        server.createContext("/empty", answer(200, ""));
        server.createContext("/text", answer(200, "<html>not json</html>"));
        server.createContext("/held", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // With no executor set, handlers run on the server's single dispatcher thread,
                    // so while this waits no other path on this server answers. After 15 seconds
                    // it answers anyway, released or not.
                    held.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                answer(200, "{\"status\":true,\"Data\":[]}").handle(exchange);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void release() {
        held.countDown();
    }

    public void stop() {
        // Opens the gate first so that a waiting /held handler can finish before the server stops.
        release();
        server.stop(0);
    }

    private static HttpHandler answer(final int status, final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // A length of -1 sends no body, so /empty answers with no content; 0 would mean a
                // chunked body instead.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }
}
