// Stand-in for the NoHttp HTTP client's common request part: url, verb, headers, file parts and body,
// sent over java.net.HttpURLConnection. rest.Request and download.DownloadRequest build on it.
package com.yolanda.nohttp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BasicRequest {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private final String mUrl;
    private final RequestMethod mMethod;
    private final Map<String, List<String>> mHeaders = new LinkedHashMap<>();
    private final List<Map.Entry<String, FileBinary>> mParams = new ArrayList<>();
    private String mBody;
    private String mBodyContentType;

    protected BasicRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method == null ? RequestMethod.GET : method;
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mMethod;
    }

    /** Replaces any value of the header. */
    public void setHeader(String name, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        mHeaders.put(name, values);
    }

    /** Adds a value to the header, keeping the ones already set. */
    public void addHeader(String name, String value) {
        List<String> values = mHeaders.get(name);
        if (values == null) {
            values = new ArrayList<>();
            mHeaders.put(name, values);
        }
        values.add(value);
    }

    /** A file part; the request is then sent as multipart/form-data. */
    public void add(String key, FileBinary binary) {
        mParams.add(new AbstractMap.SimpleEntry<>(key, binary));
    }

    /** A raw body with its content type; it replaces the file parts as the body. */
    public void setDefineRequestBody(String body, String contentType) {
        mBody = body;
        mBodyContentType = contentType;
    }

    public void setDefineRequestBodyForJson(String json) {
        setDefineRequestBody(json, "application/json; charset=utf-8");
    }

    public void setDefineRequestBodyForJson(JSONObject json) {
        setDefineRequestBodyForJson(json == null ? null : json.toString());
    }

    /** Opens the connection, sends the headers and the body, and returns the connection for reading. */
    public HttpURLConnection connect() throws IOException {
        boolean hasBody = mMethod.allowRequestBody();
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setRequestMethod(mMethod.name());
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        for (Map.Entry<String, List<String>> header : mHeaders.entrySet()) {
            for (String value : header.getValue()) {
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        if (!hasBody) {
            return connection;
        }
        connection.setDoOutput(true);
        if (mBody != null) {
            writeBody(connection, mBody.getBytes(StandardCharsets.UTF_8), mBodyContentType);
        } else if (!mParams.isEmpty()) {
            writeMultipart(connection);
        } else {
            writeBody(connection, new byte[0], "application/x-www-form-urlencoded; charset=utf-8");
        }
        return connection;
    }

    private static void writeBody(HttpURLConnection connection, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }

    /**
     * multipart/form-data: every part's head is built first so the exact length is known, and the
     * body is streamed with that fixed length (so upload progress follows the real transfer).
     */
    private void writeMultipart(HttpURLConnection connection) throws IOException {
        String boundary = "----NoHttpBoundary" + UUID.randomUUID().toString().replace("-", "");
        List<byte[]> heads = new ArrayList<>();
        long length = 0;
        for (Map.Entry<String, FileBinary> param : mParams) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append('"');
            FileBinary binary = param.getValue();
            head.append("; filename=\"").append(binary.getFileName()).append("\"\r\n");
            head.append("Content-Type: ").append(binary.getMimeType()).append("\r\n\r\n");
            length += binary.getLength();
            byte[] bytes = head.toString().getBytes(StandardCharsets.UTF_8);
            heads.add(bytes);
            length += bytes.length + 2; // part + CRLF
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        length += end.length;

        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(length);
        try (OutputStream out = connection.getOutputStream()) {
            for (int i = 0; i < mParams.size(); i++) {
                out.write(heads.get(i));
                mParams.get(i).getValue().writeTo(out);
                out.write('\r');
                out.write('\n');
            }
            out.write(end);
        }
    }

    /** Reads the whole response body (the error stream for 4xx/5xx); empty when there is none. */
    public static byte[] readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() >= 400
                ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }
}
