/*
 * Four events of one download, keyed by URL in FileDownloadProgressUtil; curr is the bytes read so
 * far and total the expected length.
 */
package io.fennemex.oversea.customer.volley.toolbox;

/**
 * Progress of one file download, reported by FileDownloadProgressUtil for the URL it was added
 * under. The calls come from the downloading thread.
 */
public interface FileProgressCallback {
    void onStart();

    void onProgress(int curr, int total);

    void onComplete();

    void onError();
}
