/*
 * The callback contract for FileDownloader. Every call arrives on a pool thread, so any UI work
 * must be posted to the main thread.
 */
package io.fennemex.oversea.customer.download;

/**
 * Progress and result of a FileDownloader download, on the download thread.
 */
public interface IDownloadListener {

    /**
     * totalLen is -1 when neither fileSize nor Content-Length is known.
     */
    void onProgressUpdate(long recvLen, long totalLen);

    /**
     * @param code the HTTP status, or -1 when the transfer failed
     */
    void onDownloadError(int code);

    void onDownloadSuccess(String filePath);
}
