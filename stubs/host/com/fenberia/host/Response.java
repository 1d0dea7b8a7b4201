// Replacement server (stands in for the app's backend servers): one answer, and the envelope
// {"code":..,"msg":"..","data":..} that the app's callers parse.
package com.fenberia.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

public class Response {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** A seed data file of the server, read with GSON: the file that the system property names, else the default. */
    static <T> T seed(String property, String defaultFile, Class<T> type) {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty(property, defaultFile)), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    private static byte[] placeholderPng;

    public int status = 200;
    public String contentType;
    public byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public static Response json(JsonElement e) {
        return new Response(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** The envelope; code is an Integer or a String as the callers test it, data any value Gson can write. */
    public static Response envelope(Object code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.add("code", GSON.toJsonTree(code));
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return json(o);
    }

    /** A web page of the server: its title as heading over the body. */
    static Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Response xml(String xml) {
        return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    public static Response notFound() {
        JsonObject o = new JsonObject();
        o.addProperty("code", -1);
        o.addProperty("msg", "no such path");
        Response r = json(o);
        r.status = 404;
        return r;
    }

    /** One small solid PNG, made once, served for every picture path. */
    public static synchronized Response png() {
        if (placeholderPng == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, 0xE8A33D);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            placeholderPng = out.toByteArray();
        }
        return new Response(200, "image/png", placeholderPng);
    }
}
