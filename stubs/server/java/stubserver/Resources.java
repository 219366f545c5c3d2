package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The resource host (/res/... on 6687): files under data/res, files uploaded to the file service
 * (/res/upload/NAME), and for an image that has no file a small solid picture whose colour follows
 * from its name.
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
        if (rel.endsWith(".png") || rel.endsWith(".jpg") || rel.endsWith(".jpeg")) {
            c.send(200, "image/png", picture(rel));
            return;
        }
        c.send(404, "text/plain; charset=utf-8", ("no resource " + rel).getBytes(StandardCharsets.UTF_8));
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
