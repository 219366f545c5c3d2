package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The file service (FileService.svc on 9528), SOAP 1.1: UploadFile(fileName, buffer) appends a
 * base64 segment to the named file and answers true; AddExerciseInfo(songId, songName, instrument,
 * duration, guid, audioFileName, videoFileName) adds a practice work for uploaded files and
 * answers its id, or 0 when a file was not uploaded.
 */
final class FileService {

    private final DataStore db;

    FileService(DataStore db) {
        this.db = db;
    }

    void handle(Call c) throws IOException {
        if (!"POST".equals(c.method)) {
            c.send(405, "text/plain; charset=utf-8", "POST a SOAP envelope".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Element operation;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(c.body));
            NodeList bodies = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            operation = bodies.getLength() == 0 ? null : firstElement(bodies.item(0));
        } catch (Exception e) {
            operation = null;
        }
        // A body that does not parse, or has no SOAP 1.1 Body with an element in it, gets a
        // plain-text 400 here. SOAP 1.1 over HTTP instead answers a failed request with HTTP 500
        // and a SOAP Fault element in the body, as the unknown-operation branch below does.
        if (operation == null) {
            c.send(400, "text/plain; charset=utf-8", "not a SOAP envelope".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> args = new LinkedHashMap<String, String>();
        for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                args.put(n.getLocalName(), n.getTextContent());
            }
        }
        String name = operation.getLocalName();
        String result;
        synchronized (db.lock) {
            if ("UploadFile".equals(name)) {
                result = upload(args.get("fileName"), args.get("buffer"));
            } else if ("AddExerciseInfo".equals(name)) {
                result = addExercise(args);
            } else {
                c.send(500, "text/xml; charset=utf-8", fault("unknown operation " + name));
                return;
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + result + "</" + name
                + "Result></" + name + "Response></s:Body></s:Envelope>";
        c.send(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private String upload(String fileName, String base64) {
        if (fileName == null || fileName.isEmpty() || base64 == null) {
            return "false";
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            return "false";
        }
        ByteArrayOutputStream file = db.files.get(fileName);
        if (file == null) {
            file = new ByteArrayOutputStream();
            db.files.put(fileName, file);
            JsonObject r = new JsonObject();
            r.addProperty("FileName", fileName);
            db.add("uploads", r);
        }
        file.write(bytes, 0, bytes.length);
        db.find("uploads", "FileName", fileName).addProperty("Size", file.size());
        return "true";
    }

    private String addExercise(Map<String, String> a) {
        String audio = a.get("audioFileName");
        String video = a.get("videoFileName");
        if (audio == null || video == null || !db.files.containsKey(audio) || !db.files.containsKey(video)) {
            return "0";
        }
        JsonObject w = new JsonObject();
        int id = db.nextId("works", "Id");
        w.addProperty("Id", id);
        w.addProperty("Type", 1);
        w.addProperty("Name", a.get("songName"));
        w.addProperty("UserId", 0);
        w.addProperty("SongId", parse(a.get("songId")));
        w.addProperty("PicUrl", "");
        w.addProperty("FileUrl", "http://203.0.113.10:6687/res/upload/" + audio);
        w.addProperty("VideoUrl", "http://203.0.113.10:6687/res/upload/" + video);
        w.addProperty("RecordType", 2);
        w.addProperty("PracticeType", a.get("instrument"));
        w.addProperty("Duration", a.get("duration"));
        w.addProperty("Guid", a.get("guid"));
        w.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        w.addProperty("PlayTimes", 0);
        w.addProperty("Status", 0);
        w.addProperty("Recommend", false);
        w.add("Praises", new JsonArray());
        w.add("Collections", new JsonArray());
        db.add("works", w);
        return String.valueOf(id);
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static byte[] fault(String message) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>" + message
                + "</faultstring></s:Fault></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
