/*
 * Read-only description of the resource zip, filled by Gson; vcode is kept as a string, and
 * fileSize as a long so that large sizes fit.
 */
package io.fennemex.oversea.customer.data;

/**
 * The resource zip the server offers: where to fetch it, its version code and size.
 */
public class ClientResourceTO {

    private String fileUrl;
    private String vcode;
    private long fileSize;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVcode() {
        return vcode;
    }

    public long getFileSize() {
        return fileSize;
    }
}
