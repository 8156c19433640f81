package com.qihoo.antispam.holmes.net;

import com.qihoo.antispam.util.FileUtil;
import com.qihoo.antispam.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 对 Holmes 服务器的一次 HTTP 请求（HttpURLConnection）。连不上、读不了时 execute 返回 null，
 * 静态的 get/post/request 则给出 code 为 -1、内容为空的应答。
 */
public class CloudRequester {
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds (10 s each).
     */
    private static final int TIMEOUT_MS = 10000;

    private final URL url;
    private final Map<String, String> headers;
    private String method = "GET";
    private byte[] body;

    public CloudRequester(URL url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * Throws only for a malformed URL. Network failures come back as code -1 with empty content.
     */
    public static HttpStringResponse get(String url, Map<String, String> headers) throws MalformedURLException {
        return new HttpStringResponse(new CloudRequester(new URL(url), headers).execute());
    }

    public static HttpStringResponse post(String url, byte[] body) throws MalformedURLException {
        return request("POST", url, body);
    }

    /**
     * Sends no headers. An unknown method makes setRequestMethod throw ProtocolException, an
     * IOException, so execute returns null and the code is -1.
     */
    public static HttpStringResponse request(String method, String url, byte[] body) throws MalformedURLException {
        CloudRequester requester = new CloudRequester(new URL(url), null);
        requester.method = method;
        requester.body = body;
        return new HttpStringResponse(requester.execute());
    }

    /**
     * Returns null on any IOException, after disconnecting. On success the connection stays open
     * until the response is closed.
     */
    public HttpBytesResponse execute() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Output is turned on only for a non-null body. An empty array still sends a body of
            // length 0.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Status 400 and up carries its body on the error stream; getInputStream would throw
            // there and turn a server error into null.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // getErrorStream can be null when there is no body; the result is then an empty byte
            // array.
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            // The connection is handed to the response, and whoever holds the response must close
            // it.
            return new HttpBytesResponse(conn, code, bytes.toByteArray());
        } catch (IOException e) {
            Logger.log(e, "%s %s failed", method, url);
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }

    /** 应答正文；关闭即断开连接 */
    public static class HttpBytesResponse implements Closeable {
        private final HttpURLConnection conn;
        private final int code;
        private final byte[] bytes;

        HttpBytesResponse(HttpURLConnection conn, int code, byte[] bytes) {
            this.conn = conn;
            this.code = code;
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public int getCode() {
            return code;
        }

        @Override
        public void close() {
            conn.disconnect();
        }
    }

    /** 文本应答（UTF-8）；没有应答时 code 为 -1 */
    public static class HttpStringResponse {
        public final int code;
        private final String content;

        HttpStringResponse(HttpBytesResponse response) {
            code = response == null ? -1 : response.getCode();
            content = response == null ? "" : new String(response.getBytes(), StandardCharsets.UTF_8);
            // Closed right here, so the connection is released before the content is used; a null
            // response is ignored.
            FileUtil.closeQuietly(response);
        }

        public String getContent() {
            return content;
        }
    }
}
