package com.veltanor.utils.download;

import android.content.Context;

import com.veltanor.utils.download.callback.MessageListener;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Resumable HTTP downloads into a file, over java.net.HttpURLConnection.
 */
public final class Downloader {
    public static final int STATE_LENGTH = 4098;
    public static final int STATE_DONE = 4100;
    public static final int STATE_ERROR = 4101;

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private Downloader() {
    }

    /**
     * What a {@link MessageListener} is handed back as the download its message is about.
     */
    public interface DownloadListener {
    }

    /**
     * One download: the bytes of url from startPos on are appended to filePath. Setting running
     * to false stops it, after which no further message is sent.
     */
    public static class DownloadRequest implements DownloadListener {
        public Context context;
        public String url;
        public MessageListener listener;
        /** Bytes already in the file; the download resumes from here. */
        public long startPos;
        /** Expected total length, as known to the caller (-1 when unknown). */
        public long endPos;
        public String filePath;
        public volatile boolean running = true;
    }

    /**
     * Returns the length of the resource at url, or -1 when it cannot be had.
     *
     * @param headers extra request headers as "Name: value" strings, or null
     */
    public static long getContentLength(Context context, String url, List<?> headers) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            if (headers != null) {
                for (Object header : headers) {
                    String line = String.valueOf(header);
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return -1;
            }
            return headerLength(conn);
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Downloads on the calling thread, reporting to request.listener: 4098 with the total length,
     * then 4100 when the file is complete, or 4101 on any failure. When the server ignores the
     * Range header (answers 200), the file is written again from the start.
     */
    public static void download(DownloadRequest request) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = open(request.url);
            conn.setRequestProperty("Range", "bytes=" + request.startPos + "-");
            int code = conn.getResponseCode();
            long length = headerLength(conn);
            boolean append;
            long total;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                append = true;
                total = length < 0 ? -1 : request.startPos + length;
            } else if (code == HttpURLConnection.HTTP_OK) {
                append = false;
                total = length;
            } else {
                report(request, STATE_ERROR, new IOException("HTTP " + code));
                return;
            }
            report(request, STATE_LENGTH, Long.valueOf(total));
            if (!request.running) {
                return;
            }

            File file = new File(request.filePath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file, append);
            in = conn.getInputStream();
            long written = append ? request.startPos : 0;
            byte[] buffer = new byte[8192];
            int n;
            while (request.running && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
            }
            out.close();
            out = null;
            if (!request.running) {
                return;
            }
            if (total >= 0 && written < total) {
                throw new EOFException("Got " + written + " of " + total + " bytes");
            }
            report(request, STATE_DONE, request.filePath);
        } catch (IOException e) {
            if (request.running) {
                report(request, STATE_ERROR, e);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // No compression, so Content-Length is the length of the file itself.
        conn.setRequestProperty("Accept-Encoding", "identity");
        return conn;
    }

    private static long headerLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void report(DownloadRequest request, int state, Object param) {
        if (request.listener != null) {
            request.listener.onMessage(request, state, param);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
