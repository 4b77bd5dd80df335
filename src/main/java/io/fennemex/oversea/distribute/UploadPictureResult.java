/*
 * Holds a picture upload's result as read-only fields: the picture's URL, its id and the file's
 * original name.
 */
package io.fennemex.oversea.distribute;

public class UploadPictureResult {
    private String picUrl;
    private String picId;
    private String originName;

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicId() {
        return picId;
    }

    public String getOriginName() {
        return originName;
    }
}
