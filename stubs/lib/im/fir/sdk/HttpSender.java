// Stands in for the BugHD SDK internals: HttpSender, the HTTP GET and JSON POST to the report endpoint.
package im.fir.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpSender {

    static String get(String url) throws ConnectionException, BadResponseException {
        return request("GET", url, null);
    }

    static String post(String url, InstallSendTask task) throws ConnectionException, BadResponseException {
        InstallSendTask.BodyWriter writer = new InstallSendTask.BodyWriter();
        task.writeBody(writer);
        return post(url, writer.toString());
    }

    static String post(String url, String body) throws ConnectionException, BadResponseException {
        return request("POST", url, body);
    }

    private static String request(String method, String url, String body) throws ConnectionException, BadResponseException {
        HttpURLConnection conn = null;
        int code;
        String response;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            response = in == null ? "" : read(in);
        } catch (IOException e) {
            throw new ConnectionException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (code < 200 || code >= 300) {
            throw new BadResponseException("HTTP " + code + " from " + url);
        }
        return response;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
