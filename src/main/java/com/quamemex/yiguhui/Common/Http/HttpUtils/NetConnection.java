/*
 * Sends one multipart/form-data POST on the calling thread and returns the response body. post and
 * postfile differ only in the form field name given to every file part. multipart writes the text
 * parts, then the file parts, then the closing boundary, and reads the body as UTF-8 on a 2xx
 * status. Any other status or any exception gives null, and the connection is disconnected in
 * every case.
 */
package com.quamemex.yiguhui.Common.Http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步上传：multipart/form-data 提交文字字段和文件，需在子线程调用
 */
public class NetConnection {

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    private String mUrl;

    public NetConnection(String url) {
        mUrl = url;
    }

    /**
     * 发帖：每张图片都以字段 images 上传
     */
    public String post(Map<String, String> params, ArrayList<String> paths) {
        return multipart(params, paths, "images");
    }

    /**
     * 头像：图片以字段 file 上传
     */
    public String postfile(Map<String, String> params, ArrayList<String> paths) {
        return multipart(params, paths, "file");
    }

    /**
     * 返回服务器的响应内容，失败返回null
     */
    private String multipart(Map<String, String> params, List<String> paths, String fileField) {
        // The separator ends in the current time in milliseconds, so it differs from one request
        // to the next.
        String boundary = "----yiguhui" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Waits up to 20 seconds to connect and 60 seconds for each read.
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is skipped, so that field is absent rather than sent as the
                    // text null.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    // Each text part is the boundary line, a disposition naming the field, a UTF-8
                    // text/plain type, a blank line, then the value and CRLF.
                    out.write((PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (paths != null) {
                for (String path : paths) {
                    File file = new File(path);
                    // The type is guessed from the extension, for example image/jpeg for a.jpg; an
                    // unknown extension falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    out.write((PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END + LINE_END).getBytes("UTF-8"));
                    // The file is copied in 8KB chunks, so it is never held whole in memory. A
                    // missing file throws, and the method then returns null.
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    // A CRLF ends the file's bytes before the next boundary line.
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The final boundary, with a trailing --, marks the end of the multipart body.
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            // Closing the output and asking for the code completes the request and waits for the
            // server's status.
            int code = conn.getResponseCode();
            // For example, a 302 or a 500 returns null just like a network failure.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return result.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
