package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Qiniu's upload host, as the Qiniu SDK's form upload reaches it (POST / of the up host, when
 * com.qiniu.io.IO points the SDK at this server): a multipart form with the fields token, key,
 * file and the custom "x:" variables. The token must be one that GetUploadToken handed out
 * (table uploadTokens) and not be past its deadline, else 401 {"error": ..}; a token for one key
 * takes no other key (403). The file is kept under its key with the file service's uploads, so
 * /res/upload/KEY serves it, and the answer is {"key": .., "hash": ..} (the file's Qiniu etag).
 */
final class QiniuUpload {

    private static final int BLOCK = 4 * 1024 * 1024;

    private final DataStore db;

    QiniuUpload(DataStore db) {
        this.db = db;
    }

    void handle(Call c) throws IOException {
        Map<String, byte[]> parts = c.method.equals("POST") ? parts(c) : null;
        if (parts == null) {
            c.sendJson(400, error("multipart form POST expected"));
            return;
        }
        String token = text(parts.get("token"));
        JsonObject policy = policy(token);
        JsonObject issued;
        synchronized (db.lock) {
            issued = token == null ? null : db.find("uploadTokens", "Token", token);
        }
        if (issued == null || policy == null) {
            c.sendJson(401, error(token == null ? "token not specified" : "bad token"));
            return;
        }
        if (Json.num(policy, "deadline") < System.currentTimeMillis() / 1000) {
            c.sendJson(401, error("token out of date"));
            return;
        }
        String scope = Json.str(policy, "scope");
        String scopeKey = scope != null && scope.contains(":") ? scope.substring(scope.indexOf(':') + 1) : null;
        String key = parts.containsKey("key") ? text(parts.get("key")) : scopeKey;
        byte[] file = parts.get("file");
        if (file == null) {
            c.sendJson(400, error("file not specified"));
            return;
        }
        String hash = etag(file);
        if (key == null) {
            key = hash;
        }
        if (scopeKey != null && !scopeKey.equals(key)) {
            c.sendJson(403, error("key doesn't match with scope"));
            return;
        }
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        stored.write(file, 0, file.length);
        synchronized (db.lock) {
            db.files.put(key, stored);
            JsonObject r = db.find("uploads", "FileName", key);
            if (r == null) {
                r = db.add("uploads", new JsonObject());
                r.addProperty("FileName", key);
            }
            r.addProperty("Size", file.length);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", hash);
        c.exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        c.sendJson(200, answer);
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    /** the put policy of a token "AK:SIGN:POLICY" (POLICY url-safe base64 JSON), or null */
    private static JsonObject policy(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3) {
            return null;
        }
        try {
            String json = new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8);
            return com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** the parts of a multipart/form-data body by field name, or null when it is not one */
    private static Map<String, byte[]> parts(Call c) {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || !type.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body;
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
                parts.put(field, Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            start = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Qiniu's etag: url-safe base64 of 0x16 and the SHA-1 of a file of at most 4 MB; of a larger
     * file 0x96 and the SHA-1 of its 4 MB blocks' SHA-1s.
     */
    static String etag(byte[] data) {
        try {
            byte[] sha;
            byte prefix;
            if (data.length <= BLOCK) {
                prefix = 0x16;
                sha = MessageDigest.getInstance("SHA-1").digest(data);
            } else {
                prefix = (byte) 0x96;
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int i = 0; i < data.length; i += BLOCK) {
                    all.update(MessageDigest.getInstance("SHA-1").digest(
                            Arrays.copyOfRange(data, i, Math.min(data.length, i + BLOCK))));
                }
                sha = all.digest();
            }
            byte[] tag = new byte[sha.length + 1];
            tag[0] = prefix;
            System.arraycopy(sha, 0, tag, 1, sha.length);
            return Base64.getUrlEncoder().encodeToString(tag);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
