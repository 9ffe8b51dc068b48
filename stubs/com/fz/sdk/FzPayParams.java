// Stand-in for the channel SDK's charge request: the setters write public fields a run reads back.
package com.fz.sdk;

public class FzPayParams {
    public String openId, roleName, roleId, areaId, areaName, productDesc, productId, productName;
    public String extension, timestamp, gameOrderNo, sign, gameNotifyUrl;
    public int roleLevel, amount, vipGrade;

    public void setOpenId(String v) { openId = v; }
    public void setRoleLevel(int v) { roleLevel = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setAreaId(String v) { areaId = v; }
    public void setAreaName(String v) { areaName = v; }
    public void setProductDesc(String v) { productDesc = v; }
    public void setProductId(String v) { productId = v; }
    public void setProductName(String v) { productName = v; }
    public void setAmount(int v) { amount = v; }
    public void setExtension(String v) { extension = v; }
    public void setTimestamp(String v) { timestamp = v; }
    public void setGameOrderNo(String v) { gameOrderNo = v; }
    public void setVipGrade(int v) { vipGrade = v; }
    public void setSign(String v) { sign = v; }
    public void setGameNotifyUrl(String v) { gameNotifyUrl = v; }
}
