package com.veltanor.utils;

import android.content.Context;
import android.os.Environment;

import com.veltanor.mmlock.helper.RootUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs shell commands and answers questions about root access and free space.
 */
public class ShellExecutor {
    private static ShellExecutor instance;

    private ShellExecutor() {
    }

    public static synchronized ShellExecutor getInstance() {
        if (instance == null) {
            instance = new ShellExecutor();
        }
        return instance;
    }

    /**
     * Runs cmd with "sh -c" and waits for it; returns its exit code, or -1 when it could not run.
     */
    public int exec(String cmd) {
        try {
            Process process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
            InputStream out = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (out.read(buffer) != -1) {
                // drained so the process cannot block on a full pipe
            }
            out.close();
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Whether an su binary is present in one of the usual places.
     */
    public boolean isRooted() {
        return RootUtils.getSuPath() != null;
    }

    /**
     * Free bytes on the data partition, or -1 when unknown.
     */
    public long getRootFreeSpace() {
        File data = Environment.getDataDirectory();
        if (data == null || !data.exists()) {
            return -1;
        }
        return data.getUsableSpace();
    }

    /**
     * Free bytes usable at path (0 when the path does not exist).
     */
    public long getFreeSpace(String path) {
        if (path == null) {
            return 0;
        }
        return new File(path).getUsableSpace();
    }

    /**
     * The external storage directory when mounted, else the app's files directory.
     */
    public String getStoragePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                return dir.getPath();
            }
        }
        return context.getFilesDir().getPath();
    }
}
