// Replacement for the Qiniu upload SDK: uploads a file as a multipart form POST to the upload host on a background thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public final class UploadManager {
    private static final String UPLOAD_HOST = "upload.qiniup.com";
    private static final String UPLOAD_URL = "https://" + UPLOAD_HOST + "/";
    private static final int CHUNK_SIZE = 64 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        // A zero-length file is reported as InvalidFile here, while the Qiniu SDK reports it under
        // its own zero-size code.
        if (file == null || !file.isFile() || file.length() == 0) {
            deliver(completionHandler, key,
                    new ResponseInfo(ResponseInfo.InvalidFile, null, UPLOAD_HOST, 0, "invalid file"), null);
            return;
        }
        if (token == null || token.isEmpty()) {
            deliver(completionHandler, key,
                    new ResponseInfo(ResponseInfo.InvalidArgument, null, UPLOAD_HOST, 0, "no token"), null);
            return;
        }
        // Every file goes as one form POST on a new thread, whatever its size and with no retry,
        // whereas the Qiniu SDK switches to resumable block upload above its size threshold and
        // retries failed requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, key, token, completionHandler, opts);
            }
        }, "qiniu-upload").start();
    }

    private void upload(File file, final String key, String token, UpCompletionHandler completionHandler,
                        final UploadOptions options) {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            String boundary = UUID.randomUUID().toString();
            StringBuilder fields = new StringBuilder();
            appendField(fields, boundary, "token", token);
            if (key != null) {
                appendField(fields, boundary, "key", key);
            }
            for (Map.Entry<String, String> param : options.params.entrySet()) {
                appendField(fields, boundary, param.getKey(), param.getValue());
            }
            if (options.checkCrc) {
                appendField(fields, boundary, "crc32", String.valueOf(crc32(file)));
            }
            String fileName = key != null ? key : file.getName();
            fields.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"\r\n")
                    .append("Content-Type: ").append(options.mimeType).append("\r\n\r\n");
            byte[] head = fields.toString().getBytes(StandardCharsets.UTF_8);
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            final long fileLength = file.length();

            // Always this one fixed host, while the Qiniu SDK chooses upload hosts by the region
            // the token points to.
            connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(head.length + fileLength + tail.length);

            OutputStream out = connection.getOutputStream();
            out.write(head);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[CHUNK_SIZE];
                long sent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        deliver(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, null, UPLOAD_HOST,
                                seconds(start), "cancelled by user"), null);
                        return;
                    }
                    out.write(buffer, 0, read);
                    sent += read;
                    final double percent = (double) sent / fileLength;
                    if (options.progressHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                options.progressHandler.progress(key, percent);
                            }
                        });
                    }
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.close();

            int status = connection.getResponseCode();
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = body == null ? "" : readAll(body);
            JSONObject response = null;
            try {
                response = new JSONObject(text);
            } catch (JSONException notJson) {
                response = null;
            }
            String error = null;
            if (status != 200) {
                error = response != null ? response.optString("error", text) : text;
            } else if (response == null) {
                error = "unexpected response: " + text;
            }
            deliver(completionHandler, key, new ResponseInfo(status, connection.getHeaderField("X-Reqid"),
                    UPLOAD_HOST, seconds(start), error), response);
        } catch (IOException e) {
            deliver(completionHandler, key,
                    new ResponseInfo(ResponseInfo.NetworkError, null, UPLOAD_HOST, seconds(start), e.toString()), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(final UpCompletionHandler completionHandler, final String key, final ResponseInfo info,
                         final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.complete(key, info, response);
            }
        });
    }

    private static void appendField(StringBuilder sb, String boundary, String name, String value) {
        sb.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value).append("\r\n");
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[CHUNK_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                crc.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return crc.getValue();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static double seconds(long start) {
        return (System.currentTimeMillis() - start) / 1000.0;
    }
}
