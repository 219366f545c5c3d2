package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data files (data/NAME.json, each an array of records or one object) read into memory. The
 * services read and change them under {@link #lock}; the files stay as they are.
 */
public final class DataStore {

    final Object lock = new Object();
    private final Map<String, JsonElement> tables = new HashMap<String, JsonElement>();
    /** files uploaded to the file service, by name */
    final Map<String, java.io.ByteArrayOutputStream> files = new HashMap<String, java.io.ByteArrayOutputStream>();
    final File dir;

    private DataStore(File dir) {
        this.dir = dir;
    }

    static DataStore load(File dir) throws IOException {
        if (!dir.isDirectory()) {
            throw new IOException("no data directory " + dir.getAbsolutePath());
        }
        DataStore store = new DataStore(dir);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".json")) {
                    String name = f.getName().substring(0, f.getName().length() - 5);
                    String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    store.tables.put(name, JsonParser.parseString(text));
                }
            }
        }
        return store;
    }

    /** the records of an array file, live; an unknown name gives a new empty table */
    public List<JsonObject> table(String name) {
        synchronized (lock) {
            JsonElement e = tables.get(name);
            if (e == null) {
                e = new JsonArray();
                tables.put(name, e);
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsJsonObject());
            }
            return list;
        }
    }

    /** an object file, live */
    public JsonObject object(String name) {
        synchronized (lock) {
            JsonElement e = tables.get(name);
            return e == null ? new JsonObject() : e.getAsJsonObject();
        }
    }

    /** appends a record to an array file and returns it */
    public JsonObject add(String name, JsonObject record) {
        synchronized (lock) {
            table(name);
            tables.get(name).getAsJsonArray().add(record);
            return record;
        }
    }

    public boolean remove(String name, JsonObject record) {
        synchronized (lock) {
            table(name);
            return tables.get(name).getAsJsonArray().remove(record);
        }
    }

    /** one more than the largest field value of the table's records */
    public int nextId(String name, String field) {
        synchronized (lock) {
            int max = 0;
            for (JsonObject o : table(name)) {
                max = Math.max(max, Json.num(o, field));
            }
            return max + 1;
        }
    }

    /** the first record whose field equals value (as text, ignoring case), or null */
    public JsonObject find(String name, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : table(name)) {
            String v = Json.str(o, field);
            if (v != null && v.equalsIgnoreCase(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }
}
