package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * The answer shapes of the mobile service: {"status":true,"msg":..,"message":..,"Data":[..],
 * "recordCount":n,"unauthorized":false}, and small JSON helpers.
 */
final class Json {

    private Json() {
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("msg", msg);
        o.addProperty("message", "success");
        o.addProperty("unauthorized", false);
        return o;
    }

    static JsonObject list(JsonArray data, int recordCount) {
        JsonObject o = ok("success");
        o.add("Data", data);
        o.addProperty("recordCount", recordCount);
        return o;
    }

    static JsonObject list(List<JsonObject> data, int recordCount) {
        return list(array(data), recordCount);
    }

    static JsonObject one(JsonObject item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return list(a, 1);
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.addProperty("unauthorized", false);
        o.add("Data", new JsonArray());
        return o;
    }

    static JsonObject unauthorized() {
        JsonObject o = fail("unauthorized");
        o.addProperty("unauthorized", true);
        return o;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean() ? 1 : 0;
        }
        try {
            return p.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** a copy holding only the named fields that o has */
    static JsonObject pick(JsonObject o, String... names) {
        JsonObject r = new JsonObject();
        for (String n : names) {
            if (o.has(n)) {
                r.add(n, o.get(n).deepCopy());
            }
        }
        return r;
    }

    /** the items of page (from 1) of the given size */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = all.size();
        }
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return all.subList(from, to);
    }
}
