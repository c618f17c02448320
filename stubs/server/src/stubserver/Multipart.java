// Stand-in for the festival backend and the Twitter API, used for runs and tests (not app code).
// A small multipart/form-data parser for the app's fan-wall, comment and photo uploads.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Multipart {
    static final class Part {
        final String name, filename, contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() { return FestivalServer.decodeText(data); }
    }

    private Multipart() {}

    /** Parts by name; throws IllegalArgumentException when the body is not multipart/form-data. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        String boundary = param(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || boundary == null)
            throw new IllegalArgumentException("multipart/form-data expected");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw new IllegalArgumentException("no multipart boundary in body");
        while (true) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            pos = skipLineEnd(body, pos);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headEnd < 0) throw new IllegalArgumentException("bad multipart part");
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) throw new IllegalArgumentException("unterminated multipart body");
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            String disposition = null, type = null;
            for (String line : head.split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String h = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
                if (h.equals("content-disposition")) disposition = line.substring(c + 1);
                if (h.equals("content-type")) type = line.substring(c + 1).trim();
            }
            String name = param(disposition, "name");
            // A part with no name parameter is dropped silently.
            if (name != null) {
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                // A repeated field name keeps only the last part, whereas form-data allows the
                // same name several times, as with several files in one field.
                parts.put(name, new Part(name, param(disposition, "filename"), type, data));
            }
            pos = next;
        }
        return parts;
    }

    /** Reads name=value or name="value" from a header value such as a Content-Disposition. */
    static String param(String header, String name) {
        if (header == null) return null;
        for (String p : header.split(";")) {
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(name)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int pos) {
        if (pos < b.length && b[pos] == '\r') pos++;
        if (pos < b.length && b[pos] == '\n') pos++;
        return pos;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
