// Part of the backend stand-in: reads a multipart/form-data body into its file parts and its
// "json" text field.
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Multipart {
    /** File part name -> [original file name, bytes]. */
    public final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();
    public String json;

    Multipart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, new Object[]{fileName, bytes});
            } else if ("json".equals(name)) {
                json = new String(bytes, StandardCharsets.UTF_8);
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 2;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
