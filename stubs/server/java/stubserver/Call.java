package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the services see it: method, decoded path segments, query and form fields, body;
 * and the ways to answer it.
 */
final class Call {

    final HttpExchange exchange;
    final String method;
    final String path;
    /** the path split at "/", each segment decoded; empty segments kept ("a//b" gives a, "", b) */
    final List<String> segments;
    final Map<String, String> query;
    /** form fields of a urlencoded body */
    final Map<String, String> form;
    final byte[] body;

    private Call(HttpExchange exchange, String method, String path, List<String> segments,
                 Map<String, String> query, Map<String, String> form, byte[] body) {
        this.exchange = exchange;
        this.method = method;
        this.path = path;
        this.segments = segments;
        this.query = query;
        this.form = form;
        this.body = body;
    }

    static Call read(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        List<String> segments = new ArrayList<String>();
        String trimmed = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        if (!trimmed.isEmpty()) {
            for (String s : trimmed.split("/", -1)) {
                segments.add(decodePath(s));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> form = Collections.emptyMap();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
            form = parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return new Call(exchange, exchange.getRequestMethod().toUpperCase(), rawPath, segments,
                parseForm(exchange.getRequestURI().getRawQuery()), form, body);
    }

    /** path segment i, or "" when there is none */
    String seg(int i) {
        return i < segments.size() ? segments.get(i) : "";
    }

    int segInt(int i, int fallback) {
        try {
            return Integer.parseInt(seg(i).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** a form or query field, matched without regard to case; null when absent */
    String field(String name) {
        for (Map<String, String> m : java.util.Arrays.asList(form, query)) {
            for (Map.Entry<String, String> e : m.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    void sendJson(int status, JsonElement json) throws IOException {
        send(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    static void sendError(HttpExchange exchange, Exception e) {
        try {
            byte[] bytes = Json.fail("server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (IOException ignored) {
            // the answer had already started
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decodeForm(key), decodeForm(value));
        }
        return map;
    }

    /** a path keeps its "+" */
    static String decodePath(String s) {
        return decodeForm(s.replace("+", "%2B"));
    }

    /** a form field's "+" is a space */
    static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
