// Stand-in for the channel SDK's role report: the setters write public fields a run reads back.
package com.fz.sdk.common.config;

public class FzRoleInfo {
    public String dataType, roleId, roleName, areaId, areaName, reportTime, extension;
    public int roleLevel, vipGrade, moneyNum;
    public long rolePower;

    public void setDataType(String v) { dataType = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleLevel(int v) { roleLevel = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setAreaId(String v) { areaId = v; }
    public void setAreaName(String v) { areaName = v; }
    public void setVipGrade(int v) { vipGrade = v; }
    public void setReportTime(String v) { reportTime = v; }
    public void setExtension(String v) { extension = v; }
    public void setMoneyNum(int v) { moneyNum = v; }
    public void setRolePower(long v) { rolePower = v; }
}
