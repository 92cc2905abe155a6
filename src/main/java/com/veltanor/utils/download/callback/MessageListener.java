package com.veltanor.utils.download.callback;

import com.veltanor.utils.download.Downloader;

/**
 * Receives the progress of a download, on the downloading thread.
 */
public interface MessageListener {

    /**
     * @param request the download this is about (a {@link Downloader.DownloadRequest})
     * @param state   4098: total length known, param is a Long (-1 when unknown);
     *                4100: done, param is the file path; 4101: failed, param is the cause
     */
    void onMessage(Downloader.DownloadListener request, int state, Object param);
}
