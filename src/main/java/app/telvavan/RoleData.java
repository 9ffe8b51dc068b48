/*
 * Holds role fields that TelvaVanBridge.reportRoleInfo copies into the SDK role report. roleId,
 * serverId, cpId, professionId, partyId and partyMasterId start at "0", and vip and power start at
 * 0. Setters can overwrite these defaults with null or "": getRoleId then restores "0", while
 * getServerId turns such a value into "" instead. Several fields have only setters and are read
 * only by toString.
 */
package app.telvavan;

import android.text.TextUtils;

/**
 * Role data passed to TelvaVanBridge.reportRoleInfo. Several ID fields start at "0" rather than null.
 */
public class RoleData {
    private String dataType;
    /**
     * Starts at "0", and getRoleId also maps a later null or "" back to "0", so the report never
     * receives an empty role id.
     */
    private String roleId = "0";
    private String roleName;
    private int roleLevel;
    /**
     * Starts at "0" when never set, but getServerId maps a later null or "" to "", not back to
     * "0".
     */
    private String serverId = "0";
    private String serverName;
    private String cpId = "0";
    private int vip = 0;
    private int roleGender;
    private String professionId = "0";
    private String professionName;
    /**
     * getExt returns this unchanged, null included, and reportRoleInfo passes it on as the report
     * extension.
     */
    private String ext;
    /**
     * Kept as a long end to end, copied to the SDK role power without narrowing.
     */
    private long power = 0;
    private String partyId = "0";
    private String partyName;
    private String partyMasterId = "0";
    private String partyMasterName;
    /**
     * Sent unchanged as the report time; no format is checked here.
     */
    private String updateTime;
    private int moneyNum;
    private String sign;

    /**
     * Example: setRoleId(null) followed by getRoleId() returns "0" and stores it in the field.
     */
    public String getRoleId() {
        if (TextUtils.isEmpty(roleId)) {
            roleId = "0";
        }
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Example: with no setter call this returns "0"; after setServerId(null) it returns "" and
     * stores it, so the report's area id is then empty.
     */
    public String getServerId() {
        if (TextUtils.isEmpty(serverId)) {
            serverId = "";
        }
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

    public String getDataType() {
        return dataType;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getExt() {
        return ext;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyMasterId(String partyMasterId) {
        this.partyMasterId = partyMasterId;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Reported as the money count with no default beyond the int default of 0.
     */
    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    /**
     * Includes the setter-only fields and raw field values, so it can show a null serverId that
     * getServerId would report as "".
     */
    @Override
    public String toString() {
        return "FusionPlayInfo{" +
                "dataType=" + dataType +
                ", roleID='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverID='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", moneyNum='" + moneyNum + '\'' +
                ", sign='" + sign + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", cpId='" + cpId + '\'' +
                ", vip='" + vip + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", professionID='" + professionId + '\'' +
                ", professionName='" + professionName + '\'' +
                ", power='" + power + '\'' +
                ", partyID='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", partyMasterID='" + partyMasterId + '\'' +
                ", partyMasterName='" + partyMasterName + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
