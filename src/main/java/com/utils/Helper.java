/*
 * Sends an empty POST with three identification headers and reads the whole reply as UTF-8 text;
 * any failure, including a non-2xx status, surfaces as IOException.
 */
package com.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片服务器的 HTTP 请求。
 */
public class Helper {

    /**
     * 带 Id/Sig/Token 请求头的空 POST，返回正文；状态不是 2xx 时抛出 IOException
     */
    public static String post(String url, String id, String sig, String token) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Null header values become empty strings, so all three headers are always sent.
            conn.setRequestProperty("Id", id == null ? "" : id);
            conn.setRequestProperty("Sig", sig == null ? "" : sig);
            conn.setRequestProperty("Token", token == null ? "" : token);
            // Declaring a zero-length body and closing the output stream sends the POST with no
            // content before the status is read.
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs after the body is read or an exception is thrown, so the connection is released
            // on every path.
            conn.disconnect();
        }
    }
}
