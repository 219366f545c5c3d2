/*
 * Turns a config file, or its text, into a Staff. load(File) reads the whole file, decodes it as
 * UTF-8 and passes the text to load(String). There, each non-blank line is either settings,
 * written into the Staff's info, or units, which become one StaffPage. A missing or unreadable
 * file gives an empty Staff, and a setting or unit that cannot be parsed is logged and skipped
 * without stopping the rest.
 */
package com.gallaren.ui.widgets.MusicScore;

import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the instrument configs (PianoConfig.ini ...), UTF-8, a line at a time: a line with ":" holds
 * settings "[Key:value]..." (Duration = total ms, PointHeight = line height, SongName, Instrument,
 * Offset); any other line is a page of units "{start,duration}(x,y,width)...".
 */
public class DefaultStaffLoader implements StaffLoader {

    @Override
    public Staff load(File config) {
        // A null or unreadable file is logged and gives an empty Staff, never null.
        if (config == null || !config.canRead()) {
            LogUtil.e("staff config missing: " + config);
            return new Staff();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(config);
            // The buffer is sized from the file's length. read may return fewer bytes than asked,
            // hence the loop; at end of stream it stops, and only the bytes read are decoded.
            byte[] buffer = new byte[(int) config.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return load(new String(buffer, 0, read, "UTF-8"));
        } catch (IOException e) {
            LogUtil.e("staff config unreadable: " + config, e);
            return new Staff();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    @Override
    public Staff load(String configText) {
        Staff staff = new Staff();
        // For null or empty text the Staff is returned without any pages being set.
        if (StringUtil.isNullOrEmpty(configText)) {
            return staff;
        }
        List<StaffPage> pages = new ArrayList<StaffPage>();
        // Splits on LF or CRLF; trimming also drops a stray CR or spaces at the ends.
        for (String line : configText.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Any colon makes the line a settings line, so a line of units must not contain one.
            if (line.contains(":")) {
                readSettings(line, staff.getInfo());
            } else {
                List<StaffUnit> units = readUnits(line);
                // A line with no readable unit adds no page.
                if (!units.isEmpty()) {
                    pages.add(new StaffPage(units));
                }
            }
        }
        staff.setPages(pages);
        return staff;
    }

    private void readSettings(String line, Staff.Info info) {
        // Splitting on "]" gives pieces like "[Key:value"; substring(1, colon) drops the "[".
        // Example: "[Duration:120000][SongName:Song]" gives key "Duration" with value 120000, then
        // key "SongName" with value "Song". Unknown keys are ignored.
        for (String part : line.split("]")) {
            part = part.trim();
            int colon = part.indexOf(':');
            // Skips pieces with no colon, or with the colon first.
            if (colon < 1) {
                continue;
            }
            String key = part.substring(1, colon);
            String value = part.substring(colon + 1).trim();
            try {
                if ("Duration".equals(key)) {
                    info.setTotalTime(Long.parseLong(value));
                } else if ("Offset".equals(key)) {
                    info.setOffset(Long.parseLong(value));
                } else if ("PointHeight".equals(key)) {
                    info.setLineHeight(Integer.parseInt(value));
                } else if ("SongName".equals(key)) {
                    info.setSongName(value);
                } else if ("Instrument".equals(key)) {
                    info.setInstrumentName(value);
                }
            } catch (NumberFormatException e) {
                LogUtil.e("staff setting not a number: " + part);
            }
        }
    }

    private List<StaffUnit> readUnits(String line) {
        List<StaffUnit> units = new ArrayList<StaffUnit>();
        // Splitting on ")" gives chunks like "{start,duration}(x,y,width". substring(1, open - 1)
        // drops the "{" and the character just before "(". Example: "{1000,500}(10,20,30" has "("
        // at 10, so the times are "1000,500" and the place is "10,20,30".
        for (String chunk : line.split("\\)")) {
            int open = chunk.indexOf('(');
            if (open < 2) {
                continue;
            }
            String[] times = chunk.substring(1, open - 1).split(",");
            String[] place = chunk.substring(open + 1).split(",");
            // Chunks with fewer than two times or three place values are skipped; extra values are
            // ignored.
            if (times.length < 2 || place.length < 3) {
                continue;
            }
            try {
                int width = Integer.parseInt(place[2].trim());
                // A unit whose width is zero or negative is dropped.
                if (width > 0) {
                    units.add(new StaffUnit(Long.parseLong(times[0].trim()), Long.parseLong(times[1].trim()),
                            Integer.parseInt(place[0].trim()), Integer.parseInt(place[1].trim()), width));
                }
            } catch (NumberFormatException e) {
                LogUtil.e("staff unit not readable: " + chunk);
            }
        }
        return units;
    }
}
