package com.gallaren.common.widgets.LrcWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text: each line is one or more time tags "[mm:ss]", "[mm:ss.xx]" or "[mm:ss.xxx]"
 * followed by the lyric, and a line with several tags gives one LrcLine per tag. An
 * "[offset:+/-ms]" tag moves every line by that many milliseconds (a positive offset makes the
 * lyrics come earlier); other tags ("[ti:...]", "[ar:...]", ...) and lines without tags are skipped.
 * The lines come back sorted by time.
 */
public class LrcParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);

    public List<LrcLine> parse(String lrc) {
        List<LrcLine> lines = new ArrayList<LrcLine>();
        if (lrc == null) {
            return lines;
        }
        long offset = 0;
        for (String raw : lrc.split("\\r?\\n|\\r")) {
            String line = raw.trim();
            if (line.length() == 0) {
                continue;
            }
            Matcher offsetMatcher = OFFSET_TAG.matcher(line);
            if (offsetMatcher.find()) {
                offset = Long.parseLong(offsetMatcher.group(1).replace("+", ""));
                continue;
            }
            Matcher matcher = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<Long>();
            int textStart = 0;
            while (matcher.find() && matcher.start() == textStart) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                long millis = 0;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // "5" is 500 ms, "05" is 50 ms, "005" is 5 ms.
                    millis = Long.parseLong(fraction);
                    for (int i = fraction.length(); i < 3; i++) {
                        millis *= 10;
                    }
                }
                times.add(minutes * 60000 + seconds * 1000 + millis);
                textStart = matcher.end();
            }
            if (times.isEmpty()) {
                continue;
            }
            String text = line.substring(textStart).trim();
            for (Long time : times) {
                lines.add(new LrcLine(time, text));
            }
        }
        for (LrcLine line : lines) {
            line.time = Math.max(0, line.time - offset);
        }
        Collections.sort(lines);
        return lines;
    }
}
