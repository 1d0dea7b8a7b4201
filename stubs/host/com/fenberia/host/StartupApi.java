// Replacement server (stands in for the app's backend servers): what the app asks at start-up. Tab
// config, theme, update check (XML) and its download, call-back line numbers (map/api.md section 6 A).
package com.fenberia.host;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StartupApi {
    /** The path Common.updatePath() names (under any host). */
    public static final String UPDATE_PATH = "/api/app/update";

    /** /api/android/query: the tab config VIVOApplication keeps as CONFIG (ModuleBeans). Success 3000. */
    static Response tabConfig(Request req, ServerState state) {
        synchronized (state) {
            return Response.envelope(3000, "成功", state.tabs);
        }
    }

    /** /shopself/store/theme: data is the theme number as text (0 pink, 1 gold, 2 blue). */
    static Response theme(Request req, ServerState state) {
        synchronized (state) {
            return Response.envelope("000000", "成功", state.theme);
        }
    }

    /**
     * The update check: the app POSTs <root><productid/><platform/><version/></root> and reads
     * root/ret/{code,url,describe,force_update} with AnalysisXML.paramXml, which reads the first
     * child of each element of ret: so no empty element. code 0 means a newer version is there.
     */
    static Response update(Request req, ServerState state) {
        int version = 0;
        Matcher m = Pattern.compile("<version>\\s*(\\d+)\\s*</version>").matcher(req.bodyText());
        if (m.find()) {
            version = Integer.parseInt(m.group(1));
        }
        synchronized (state) {
            ServerState.UpdateInfo u = state.update;
            boolean newer = u.version > version;
            return Response.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><ret>"
                    + "<code>" + (newer ? "0" : "1") + "</code>"
                    + "<version>" + u.version + "</version>"
                    + "<url>" + u.url + "</url>"
                    + "<describe>" + (newer ? u.describe : "已是最新版本") + "</describe>"
                    + "<force_update>" + u.force_update + "</force_update>"
                    + "</ret></root>");
        }
    }

    /**
     * /download/*: the update's download at the url the update check hands out (others: 404). A small zip, as an apk
     * is, whose one entry names the version and what it brings.
     */
    static Response download(Request req, ServerState state) throws IOException {
        synchronized (state) {
            if (!URI.create(state.update.url).getPath().equals(req.path)) {
                return Response.notFound();
            }
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((state.update.version + " " + state.update.describe).getBytes(StandardCharsets.UTF_8));
            }
            return new Response(200, "application/vnd.android.package-archive", apk.toByteArray());
        }
    }

    /** /api/oem/query act=backline: mobile. data.phone (comma list) and data.version. Success 1. */
    static Response backLine(Request req, ServerState state) {
        if (state.account(req.get("mobile")) == null) {
            return Response.envelope(0, "用户不存在", "");
        }
        synchronized (state) {
            JsonObject d = new JsonObject();
            d.addProperty("phone", state.backLine.phone);
            d.addProperty("version", state.backLine.version);
            return Response.envelope(1, "成功", d);
        }
    }
}
