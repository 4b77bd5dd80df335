/*
 * Snapshot of the player's role that submitRoleInfo passes whole, with the user's token, to
 * UriHelper.getSubmitRoleApi. All fields are settable without checks; strings start null and
 * numbers zero.
 */
package io.fennemex.oversea.distribute;

public class RoleInfo {
    /**
     * Both times are plain longs; no unit or zone is enforced here.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level and vip are strings, so the game may pass them in any text form.
     */
    private String roleLevel;
    private String vip;
    /**
     * moneyNum is an int, so it cannot hold a value above 2147483647, and int arithmetic past that
     * limit wraps to a negative number.
     */
    private int moneyNum;

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }
}
