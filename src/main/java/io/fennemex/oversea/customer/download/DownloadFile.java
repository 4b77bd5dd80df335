/*
 * Plain holder for one download's source URL, expected byte count and target file path.
 */
package io.fennemex.oversea.customer.download;

/**
 * What to download and where to save it.
 */
public class DownloadFile {
    public String downloadUrl;
    public long fileSize;
    public String savePath;
}
