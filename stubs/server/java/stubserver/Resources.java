package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The resource host (/res/... on 6687): files under data/res, files uploaded to the file service
 * (/res/upload/NAME), for an image that has no file a small solid picture whose colour follows
 * from its name, for an mp3 that has no file ten seconds of silence, and a practice song's lyric
 * and package (music/NAME.zip), and a lesson's package (zip/a-lesson-ID.zip).
 */
final class Resources {

    private final DataStore db;

    Resources(DataStore db) {
        this.db = db;
    }

    void handle(Call c) throws IOException {
        String rel = c.path.substring(c.path.indexOf("/res/") + 5);
        if (rel.contains("..")) {
            c.send(400, "text/plain", new byte[0]);
            return;
        }
        File file = new File(new File(db.dir, "res"), rel);
        if (file.isFile()) {
            c.send(200, type(rel), Files.readAllBytes(file.toPath()));
            return;
        }
        if (rel.startsWith("upload/")) {
            ByteArrayOutputStream up;
            synchronized (db.lock) {
                up = db.files.get(rel.substring("upload/".length()));
            }
            if (up != null) {
                c.send(200, type(rel), up.toByteArray());
                return;
            }
        }
        if (rel.matches("songs/\\d+/resource\\.zip")) {
            JsonObject song;
            synchronized (db.lock) {
                song = db.find("songs", "Id", Integer.parseInt(rel.split("/")[1]));
            }
            if (song != null) {
                c.send(200, "application/zip", songResources(song));
                return;
            }
        }
        if (rel.matches("filter/song-\\d+\\.zip")) {
            JsonObject song;
            synchronized (db.lock) {
                song = db.find("songs", "Id", Integer.parseInt(rel.replaceAll("\\D", "")));
            }
            if (song != null) {
                c.send(200, "application/zip", filterSongResources(song));
                return;
            }
        }
        if (rel.matches("zip/a-lesson-\\d+\\.zip")) {
            JsonObject lesson;
            synchronized (db.lock) {
                lesson = lesson(db, Integer.parseInt(rel.replaceAll("\\D", "")));
            }
            if (lesson != null) {
                c.send(200, "application/zip", lessonPackage(lesson));
                return;
            }
        }
        if (rel.matches("music/[^/]+\\.zip")) {
            c.send(200, "application/zip", practiceSongPackage());
            return;
        }
        if (rel.startsWith("lyric/") && rel.endsWith(".lrc")) {
            c.send(200, "text/plain; charset=utf-8", lyric(rel));
            return;
        }
        if (rel.endsWith(".mp3")) {
            // a song, accompaniment or recording that has no file: ten seconds of silence
            c.send(200, "audio/mpeg", silentMp3(10));
            return;
        }
        if (rel.endsWith(".png") || rel.endsWith(".jpg") || rel.endsWith(".jpeg")) {
            c.send(200, "image/png", picture(rel));
            return;
        }
        if (rel.startsWith("apk/") && rel.endsWith(".apk")) {
            // a new version of the app that has no file: a package (zip) holding only its name
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            entry(zip, "assets/version.txt", rel.getBytes(StandardCharsets.UTF_8));
            zip.close();
            c.send(200, "application/vnd.android.package-archive", bytes.toByteArray());
            return;
        }
        c.send(404, "text/plain; charset=utf-8", ("no resource " + rel).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The practice resources of a studio song, as the training screens unpack them: the six
     * tracks (VocalAudio, PianoAudio, GuitarAudio, BassAudio, DrumAudio, BeatAudio .mp3; the
     * song's own audio under data/res/audio/song-ID.mp3 for each when there is one, else ten
     * seconds of silent MPEG frames), a staff page picture and a staff config (.ini) for each of
     * piano, guitar, bass and drums, and the lyric (Lyric.lrc).
     */
    private byte[] songResources(JsonObject song) throws IOException {
        int id = Json.num(song, "Id");
        String name = Json.str(song, "SongName");
        String star = Json.str(song, "StarName");
        File audio = new File(new File(new File(db.dir, "res"), "audio"), "song-" + id + ".mp3");
        byte[] track = audio.isFile() ? Files.readAllBytes(audio.toPath()) : silentMp3(10);
        long durationMs = 1000L * seconds(Json.str(song, "Duration"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String t : new String[]{"Vocal", "Piano", "Guitar", "Bass", "Drum", "Beat"}) {
            entry(zip, t + "Audio.mp3", track);
        }
        String[][] parts = {{"Piano", "钢琴"}, {"Guitar", "吉他"}, {"Bass", "贝斯"}, {"Drum", "鼓"}};
        for (String[] part : parts) {
            entry(zip, part[0] + "Pic1.png", picture("songs/" + id + "/" + part[0] + "Pic1.png"));
            StringBuilder ini = new StringBuilder();
            ini.append("[SongName:").append(name).append("][Instrument:").append(part[1]).append("][Duration:")
                    .append(durationMs).append("][Offset:0][FileName:").append(part[0]).append("Pic1.png]")
                    .append("[PointWidth:720][PointHeight:16][NoteWidth:16][NoteHeight:16]\n");
            for (int i = 0; i < 8; i++) {
                ini.append('{').append(i * 1000).append(',').append(1000).append("}(").append(40 + i * 80)
                        .append(',').append(20 + (i % 4) * 10).append(",16)");
            }
            ini.append('\n');
            entry(zip, part[0] + "Config.ini", ini.toString().getBytes(StandardCharsets.UTF_8));
        }
        String lrc = "[ti:" + name + "]\n[ar:" + star + "]\n[00:00.00]" + name + " - " + star + "\n[00:05.00]"
                + name + "\n";
        entry(zip, "Lyric.lrc", lrc.getBytes(StandardCharsets.UTF_8));
        zip.close();
        return bytes.toByteArray();
    }

    /** a lesson of a_courses by id, or null */
    static JsonObject lesson(DataStore db, int id) {
        for (JsonObject course : db.table("a_courses")) {
            for (com.google.gson.JsonElement l : course.getAsJsonArray("lessons")) {
                if (Json.num(l.getAsJsonObject(), "id") == id) {
                    return l.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The package (zip) of a lesson as the course screens unpack it: the files its video names
     * (main, multi), each a few bytes; always the same bytes, so its MD5 is the lesson's zip_hash.
     */
    static byte[] lessonPackage(JsonObject lesson) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            JsonObject video = lesson.getAsJsonObject("video");
            for (String key : new String[]{"main", "multi"}) {
                String name = video == null ? null : Json.str(video, key);
                if (name != null && !name.isEmpty()) {
                    ZipEntry e = new ZipEntry(name);
                    e.setTime(0L);
                    zip.putNextEntry(e);
                    zip.write(("lesson " + Json.num(lesson, "id") + " " + key).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the hex MD5 of a lesson's package */
    static String lessonPackageHash(JsonObject lesson) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(lessonPackage(lesson))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The package of a practice song as the recorder unpacks it: info.json naming the original
     * singing and the backing track for male and female keys, and those four tracks (ten seconds
     * of silence each).
     */
    private static byte[] practiceSongPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        String info = "{\"type\":\"audio\",\"version\":\"1\",\"original_male\":\"original_male.mp3\","
                + "\"backing_track_male\":\"backing_track_male.mp3\",\"original_female\":\"original_female.mp3\","
                + "\"backing_track_female\":\"backing_track_female.mp3\"}";
        entry(zip, "info.json", info.getBytes(StandardCharsets.UTF_8));
        for (String track : new String[]{"original_male", "backing_track_male", "original_female", "backing_track_female"}) {
            entry(zip, track + ".mp3", silentMp3(10));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * The lyric of a practice song (a_practice_songs, by its lyric's file name): its title and
     * singer, then one line every five seconds.
     */
    /**
     * The files of a song of the 30-second shows, as the recording screen unpacks them: the
     * original vocal (VocalAudio.mp3) and the accompaniment (accompanyAudio.mp3), each the song's
     * own audio under data/res/audio/song-ID.mp3 when there is one, else ten seconds of silent MPEG
     * frames, and the lyric (Lyric.lrc).
     */
    private byte[] filterSongResources(JsonObject song) throws IOException {
        int id = Json.num(song, "Id");
        String name = Json.str(song, "SongName");
        String star = Json.str(song, "StarName");
        File audio = new File(new File(new File(db.dir, "res"), "audio"), "song-" + id + ".mp3");
        byte[] track = audio.isFile() ? Files.readAllBytes(audio.toPath()) : silentMp3(10);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        entry(zip, "VocalAudio.mp3", track);
        entry(zip, "accompanyAudio.mp3", track);
        String lrc = "[ti:" + name + "]\n[ar:" + star + "]\n[00:00.00]" + name + " - " + star + "\n[00:05.00]"
                + name + "\n";
        entry(zip, "Lyric.lrc", lrc.getBytes(StandardCharsets.UTF_8));
        zip.close();
        return bytes.toByteArray();
    }

    private byte[] lyric(String rel) {
        String title = rel.substring("lyric/".length(), rel.length() - 4);
        String actor = "";
        synchronized (db.lock) {
            for (JsonObject s : db.table("a_practice_songs")) {
                JsonObject l = s.getAsJsonObject("lyric");
                if (l != null && Json.str(l, "full_url") != null && Json.str(l, "full_url").endsWith("/" + rel)) {
                    title = Json.str(s, "title");
                    actor = Json.str(s, "actor");
                }
            }
        }
        StringBuilder lrc = new StringBuilder();
        lrc.append("[ti:").append(title).append("]\n[ar:").append(actor).append("]\n");
        for (int i = 0; i < 6; i++) {
            lrc.append(String.format("[00:%02d.00]", i * 5)).append(i == 0 ? title + " - " + actor : title + " " + i).append('\n');
        }
        return lrc.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** "mm:ss" in seconds, 0 when it is not one */
    private static int seconds(String mmss) {
        try {
            String[] p = mmss.split(":");
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) with no sound, about the given seconds */
    private static byte[] silentMp3(int secs) {
        int frameSize = 417;
        int frames = secs * 44100 / 1152;
        byte[] out = new byte[frames * frameSize];
        for (int f = 0; f < frames; f++) {
            int o = f * frameSize;
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x90;
            out[o + 3] = (byte) 0x64;
        }
        return out;
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String type(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
