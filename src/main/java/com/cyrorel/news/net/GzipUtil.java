package com.cyrorel.news.net;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    /**
     * Inflates a gzip body and decodes it with the given charset.
     */
    public static String decompress(byte[] data, String charset) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), charset);
    }

    /**
     * The response body as text: in the charset its Content-Type names (utf-8 if none), inflated when the
     * Content-Encoding is exactly "gzip".
     */
    public static String bodyOf(NetworkResponse response) throws IOException {
        String charset = HttpHeaderParser.parseCharset(response.headers, "utf-8");
        String contentEncoding = response.headers.get("Content-Encoding");
        if (contentEncoding != null && contentEncoding.contentEquals("gzip"))
            return decompress(response.data, charset);
        return new String(response.data, charset);
    }
}
