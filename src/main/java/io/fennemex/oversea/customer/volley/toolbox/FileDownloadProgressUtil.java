/*
 * Reports download progress to callbacks kept in a concurrent map, one per URL. track calls
 * onStart and wraps the stream so that each read adds to a running count and reports it, and the
 * end of the stream reports onComplete; error reports onError. The callback is looked up again on
 * every read, so one added or removed mid-download takes effect at once.
 */
package io.fennemex.oversea.customer.volley.toolbox;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download progress by URL. A view adds a callback for the URL it shows; the image loads pass the
 * body they got through track, which reports start, progress and completion as it is read, or
 * report a failed download through error.
 */
public class FileDownloadProgressUtil {
    private static final Map<String, FileProgressCallback> callbacks = new ConcurrentHashMap<>();

    public static void addProgressCallback(String url, FileProgressCallback callback) {
        // A later callback for the same URL replaces the earlier one.
        callbacks.put(url, callback);
    }

    public static void removeProgressCallback(String url) {
        callbacks.remove(url);
    }

    public static void error(String url) {
        FileProgressCallback callback = callbacks.get(url);
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * Wraps the body of a download of url; total is its length.
     */
    public static InputStream track(final String url, InputStream in, final int total) {
        FileProgressCallback callback = callbacks.get(url);
        if (callback != null) {
            callback.onStart();
        }
        return new FilterInputStream(in) {
            private int curr;

            @Override
            public int read() throws IOException {
                // Goes through the array read, so single-byte reads are counted as well.
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                FileProgressCallback callback = callbacks.get(url);
                if (callback == null) {
                    return n;
                }
                if (n == -1) {
                    // Called on every read that returns -1, so a reader that hits the end twice
                    // reports completion twice.
                    callback.onComplete();
                } else {
                    curr += n;
                    // The total may be unknown or too small; with total 0 after 1000 bytes this
                    // reports 1000 of 1000, never more than all.
                    callback.onProgress(curr, Math.max(total, curr));
                }
                return n;
            }
        };
    }
}
