/*
 * Delivers the upload outcome; the result is null unless the upload succeeded.
 */
package io.fennemex.oversea.distribute;

public interface UploadPictureCallback {
    void onUploadResult(int code, String msg, UploadPictureResult result);
}
