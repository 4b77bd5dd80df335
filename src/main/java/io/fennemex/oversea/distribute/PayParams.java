/*
 * Order description the game fills and pay hands unchanged to PayPluginManager; PurchaseItem.from
 * copies its cpOrderId and productId into a PurchaseItem. Every field starts null and none is
 * checked here.
 */
package io.fennemex.oversea.distribute;

public class PayParams {
    /**
     * The user id is whatever the game sets; it is not filled from the stored user here.
     */
    private String userId;
    /**
     * The game's own order id, which PurchaseItem.from carries over unchanged.
     */
    private String cpOrderId;
    private String productId;
    private String extension;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Passed along as given, like the role and server fields; no format is enforced.
     */
    private String notifyUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
