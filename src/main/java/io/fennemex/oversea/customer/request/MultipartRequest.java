/*
 * Builds the whole multipart body in memory. Each form param becomes its own part, and the file's
 * part comes last with its bytes copied in 8 KB chunks. Progress is reported while the body is
 * being assembled, before Volley sends it. Parsing and delivery of the JSON answer come from
 * GsonRequest.
 */
package io.fennemex.oversea.customer.request;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A multipart/form-data POST of form params and one file, answered in JSON like GsonRequest. The
 * listener hears the share of the file written into the body.
 */
public class MultipartRequest<T> extends GsonRequest<T> {

    public interface UploadProgressListener {
        void uploadProgressChanged(float progress);
    }

    /**
     * A single boundary is fixed when the class loads and shared by every request.
     * getBodyContentType and getBody both use it, so they always agree.
     */
    private static final String BOUNDARY = "----dgcs-" + System.currentTimeMillis();

    private final String fileField;
    private final File file;
    private final UploadProgressListener progressListener;

    public MultipartRequest(String url, Map<String, String> params, String fileField, File file, Type type,
                            UploadProgressListener progressListener,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, params, type, listener, errorListener);
        this.fileField = fileField;
        this.file = file;
        this.progressListener = progressListener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // This is GsonRequest's getParams, so for an encrypted host the single encrypted field
            // is the only form part.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A param a=1 becomes "--boundary", then Content-Disposition with name="a", a
                    // blank line, then "1", each line ending in CRLF; a null value is sent as an
                    // empty part.
                    write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
                }
            }
            // The file part carries the file's own name and a generic binary content type whatever
            // the file holds.
            write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            FileInputStream fis = new FileInputStream(file);
            // The max avoids dividing by zero for an empty file. For a 20000-byte file read as
            // 8192, 8192 and 3616 bytes, progress goes about 0.41, 0.82, 1.0.
            long total = Math.max(file.length(), 1);
            long written = 0;
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
                written += len;
                if (progressListener != null) {
                    progressListener.uploadProgressChanged(written / (float) total);
                }
            }
            fis.close();
            // The leading CRLF ends the file data, and the trailing "--" marks the last part.
            write(bos, "\r\n--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // Any I/O failure while reading params or the file makes the body null.
            return null;
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes("UTF-8"));
    }
}
