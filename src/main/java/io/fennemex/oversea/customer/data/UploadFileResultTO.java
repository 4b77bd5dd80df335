/*
 * Read-only upload answer. The url sits one level down in FileInfoTO, so fileInfo has to be
 * checked for null before reading it.
 */
package io.fennemex.oversea.customer.data;

/**
 * Answer to an upload: where the stored file can be fetched.
 */
public class UploadFileResultTO {

    private FileInfoTO fileInfo;

    public FileInfoTO getFileInfo() {
        return fileInfo;
    }

    public static class FileInfoTO {

        private String downUrl;

        public String getDownUrl() {
            return downUrl;
        }
    }
}
