package utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Multipart uploads (avatar, topic cover, post and circle images). Blocking: call it off the main
 * thread.
 */
public class BaseTest {
    private static final String LINE_END = "\r\n";
    private static final String NETWORK_ERROR = "{\"resultCode\":\"-1\",\"success\":false,\"msg\":\"网络出错\"}";

    /**
     * POSTs a multipart/form-data body to url with one file part per entry of files (part name to
     * local file path) and, when json is not null, the JSON text, with the current user's uid/sid
     * headers. Returns the response body, or an error envelope (resultCode "-1") when the request
     * fails.
     */
    public String sendFileData(Context ctx, String url, Map<String, String> files, String json) {
        String boundary = "----EchengBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String> header : new BaseParams(ctx).getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (json != null) {
                // The JSON string goes in the text field named "json".
                out.writeBytes("--" + boundary + LINE_END);
                out.writeBytes("Content-Disposition: form-data; name=\"json\"" + LINE_END);
                out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                out.write(json.getBytes("UTF-8"));
                out.writeBytes(LINE_END);
            }
            if (files != null) {
                for (Map.Entry<String, String> part : files.entrySet()) {
                    File file = new File(part.getValue());
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    out.writeBytes("--" + boundary + LINE_END);
                    out.write(("Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
                            + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                    out.writeBytes("Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END);
                    InputStream in = new FileInputStream(file);
                    copy(in, out);
                    in.close();
                    out.writeBytes(LINE_END);
                }
            }
            out.writeBytes("--" + boundary + "--" + LINE_END);
            out.close();
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, body);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            L.e("sendFileData " + url + " failed: " + e);
            return NETWORK_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
