/*
 * Plain holder of what showAd hands to AdPluginManager: the ad unit, two order ids, extra data, a
 * notify URL and the player's role and server. All fields start null and change only through their
 * setters, and nothing here checks them.
 */
package io.fennemex.oversea.distribute;

public class AdParams {
    private String adUnitId;
    /**
     * fxOrderId and cpOrderId are separate values; AdCallback's load result has a parameter named
     * fxOrderId and its show result one named cpOrderId.
     */
    private String fxOrderId;
    private String cpOrderId;
    private String ext;
    private String notifyUrl;
    /**
     * Role and server fields travel as given with the rest of the object.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getFxOrderId() {
        return fxOrderId;
    }

    public void setFxOrderId(String fxOrderId) {
        this.fxOrderId = fxOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
