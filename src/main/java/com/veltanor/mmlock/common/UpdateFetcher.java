/*
 * Fetches a JSON descriptor over HTTP and keeps its version name, download URL, APK name and MD5
 * in the public fields of one shared instance. It then compares the descriptor's versionCode with
 * the caller's. download returns the body as UTF-8 text only for a 200 response. Any other code, a
 * timeout or a parse error ends in checkUpdate's catch.
 */
package com.veltanor.mmlock.common;

import android.os.Handler;

import com.veltanor.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the update descriptor and tells the handler the outcome: message 5 when its version is
 * newer, 6 with Boolean.TRUE when not, 6 with Boolean.FALSE when the check fails. Runs on a worker
 * thread; the handler reads the filled fields on the main thread.
 */
public class UpdateFetcher {

    private static final String TAG = "UpdateFetcher";
    private static final int TIMEOUT_MS = 5000;
    private static UpdateFetcher instance;

    public String versionName;
    public String downloadUrl;
    public String apkName;
    public String md5;

    public static synchronized UpdateFetcher getInstance() {
        if (instance == null) {
            instance = new UpdateFetcher();
        }
        return instance;
    }

    public boolean checkUpdate(Handler handler, int version, String url) {
        boolean newer;
        try {
            // A missing key throws JSONException partway through, so fields set before it may
            // already hold values from this reply.
            JSONObject json = new JSONObject(download(url));
            int versionCode = json.getInt("versionCode");
            versionName = json.getString("versionName");
            downloadUrl = json.getString("downloadUrl");
            apkName = json.getString("apkName");
            md5 = json.getString("md5");
            // The test is strictly greater, so an equal versionCode counts as up to date: 12
            // against 12 sends message 6 with TRUE.
            newer = versionCode > version;
        } catch (Exception e) {
            Logger.info(TAG, "update check failed: " + e);
            handler.sendMessage(handler.obtainMessage(6, Boolean.FALSE));
            return false;
        }
        if (newer) {
            handler.sendMessage(handler.obtainMessage(5));
        } else {
            handler.sendMessage(handler.obtainMessage(6, Boolean.TRUE));
        }
        return newer;
    }

    private static String download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, and the > 0 test also stops on a
            // zero-length read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // This runs on every path, including the throw for a non-200 code, so the connection
            // is always released.
            conn.disconnect();
        }
    }
}
