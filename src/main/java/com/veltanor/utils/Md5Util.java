/*
 * Streams a file through an MD5 digest in 8 KB chunks and writes the 16-byte result as 32 hex
 * characters, two per byte.
 */
package com.veltanor.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    private Md5Util() {
    }

    /**
     * Returns the MD5 of a file as lower-case hex, or "" when the file cannot be read.
     */
    public static String getFileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The high nibble comes first, so the byte 0x0A gives "0" then "a". Masking with
                // 0xf keeps the sign extension of negative bytes out, so -1 gives "f" then "f".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        } finally {
            // in stays null when FileInputStream fails to open, so only a stream that was opened
            // gets closed. Errors from close are dropped because the return value is already
            // chosen.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
