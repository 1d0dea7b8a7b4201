// Replacement server (stands in for the app's backend servers): one parsed HTTP request.
package com.fenberia.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Request {
    public String method;
    public String host;
    /** Whether it came through a TLS tunnel (https), not in clear. */
    public boolean secure;
    /** The path as sent, without the query. */
    public String rawPath;
    /** The path the server dispatches on: no leading /index.php, no "//", no trailing "/". */
    public String path;
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** Query, form, multipart text parts and top-level JSON members, by name. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts: field name to bytes, and field name to file name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public byte[] body = new byte[0];
    public JsonObject json;

    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or "" when it is missing. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Reads the request line and headers; returns null at end of stream. */
    /** A number parameter's value; 0 when empty or not a number. */
    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The items of the page (1-based) of a list, size to a page. */
    static <T> List<T> page(List<T> all, String page, int size) {
        int from = (Math.max(number(page), 1) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    static Request readHead(InputStream in) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + line);
        }
        Request r = new Request();
        r.method = parts[0].toUpperCase(Locale.ROOT);
        r.rawPath = parts[1];
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int c = h.indexOf(':');
            if (c > 0) {
                r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
        }
        return r;
    }

    /** Splits the target into host, path and query (proxy form or origin form) and reads the body. */
    void readRest(InputStream in, String defaultHost) throws IOException {
        String target = new String(rawPath.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        secure = defaultHost != null;
        host = headers.get("host");
        int scheme = target.indexOf("://");
        if (scheme > 0 && scheme < 6) {
            String rest = target.substring(scheme + 3);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        }
        if (host == null) {
            host = defaultHost;
        }
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String query = null;
        int q = target.indexOf('?');
        if (q >= 0) {
            query = target.substring(q + 1);
            target = target.substring(0, q);
        }
        rawPath = target;
        path = normalise(target);
        if (query != null) {
            parseForm(query, params);
        }
        body = readBody(in);
        parseBody();
    }

    static String normalise(String p) {
        String s = p;
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        while (s.contains("//")) {
            s = s.replace("//", "/");
        }
        if (s.startsWith("/index.php")) {
            s = s.substring("/index.php".length());
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.isEmpty() ? "/" : s;
    }

    private byte[] readBody(InputStream in) throws IOException {
        String te = headers.get("transfer-encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
                if (n == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                    }
                    break;
                }
                out.write(readFully(in, n));
                readLine(in);
            }
            return out.toByteArray();
        }
        String len = headers.get("content-length");
        if (len == null) {
            return new byte[0];
        }
        return readFully(in, Integer.parseInt(len.trim()));
    }

    private void parseBody() {
        if (body.length == 0) {
            return;
        }
        String type = headers.get("content-type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(type);
        } else if (lower.contains("json") || (body[0] == '{' && !lower.contains("xml"))) {
            try {
                JsonElement e = JsonParser.parseString(bodyText());
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> m : json.entrySet()) {
                        if (m.getValue().isJsonPrimitive()) {
                            params.put(m.getKey(), m.getValue().getAsString());
                        }
                    }
                }
            } catch (RuntimeException e) {
                // not JSON after all: the body stays available as bytes
            }
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String type) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = part.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) {
                break;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            String name = null;
            String fileName = null;
            for (String h : head.split("\r\n")) {
                if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    name = attribute(h, "name");
                    fileName = attribute(h, "filename");
                }
            }
            if (name != null) {
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private int skipLineEnd(int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static String attribute(String header, String name) {
        for (String part : header.split(";")) {
            part = part.trim();
            if (part.startsWith(name + "=")) {
                String v = part.substring(name.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        String s = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("body ended after " + off + " of " + n + " bytes");
            }
            off += r;
        }
        return b;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(method + " " + (secure ? "https://" : "http://") + host + " " + path + " " + params);
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            s.append(" file ").append(f.getKey()).append("=").append(fileNames.get(f.getKey()))
                    .append(" (").append(f.getValue().length).append(" bytes)");
        }
        if (params.isEmpty() && files.isEmpty() && body.length > 0) {
            String t = bodyText();
            s.append(" body=").append(t.length() > 200 ? t.substring(0, 200) : t);
        }
        return s.toString();
    }
}
