/*
 * Runs each download as one HTTP GET on the shared thread pool, streams the body into the save
 * path and reports progress, success or failure to the listener on that worker thread. The
 * singleton keeps no per-download state, so several downloads can run at once.
 */
package io.fennemex.oversea.customer.download;

import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.customer.util.ThreadPoolUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file in the background into its save path.
 */
public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public void startDownload(final DownloadFile file, final IDownloadListener listener) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(file.downloadUrl).openConnection();
                    int code = connection.getResponseCode();
                    // Any status other than 200 ends the download before the save file is opened,
                    // and the listener gets the raw status code.
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.onDownloadError(code);
                        return;
                    }
                    // A positive fileSize wins. Otherwise the Content-Length header is used, which
                    // getContentLength gives as -1 when it is absent, so listeners may see a total
                    // of -1.
                    long total = file.fileSize > 0 ? file.fileSize : connection.getContentLength();
                    InputStream is = connection.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file.savePath);
                    byte[] buf = new byte[8192];
                    long received = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        // The count is cumulative: reads of 8192 and then 1808 bytes report 8192
                        // and then 10000 as received.
                        received += len;
                        listener.onProgressUpdate(received, total);
                    }
                    fos.close();
                    is.close();
                    listener.onDownloadSuccess(file.savePath);
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or an I/O error mid-stream, is logged
                    // and reported as -1, which no HTTP status uses.
                    LogUtil.e("FileDownloader", "download " + file.downloadUrl + " failed: " + e.getMessage());
                    listener.onDownloadError(-1);
                }
            }
        });
    }
}
