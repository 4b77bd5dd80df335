/*
 * Settings for uploadPicture: crop width, height and corner radius for the picked image, plus
 * server, role, ext and action type for the upload request.
 */
package io.fennemex.oversea.distribute;

public class UploadPictureParams {
    /**
     * The crop values go to Util.cropToPng as given; nothing here checks that they are positive.
     */
    private int cropWidth;
    private int cropHeight;
    private int cropRadius;
    private String serverId;
    private String roleId;
    private String ext;
    /**
     * The whole object, not single fields, goes to UriHelper.getUploadPictureApi, so every field
     * set here is available to it.
     */
    private int actionType;

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getCropRadius() {
        return cropRadius;
    }

    public void setCropRadius(int cropRadius) {
        this.cropRadius = cropRadius;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
