/*
 * Describes one game role as a bean: identity, level, area, family, power, currency, progress and
 * extension data. Several getters turn a null or empty field into a default and write that default
 * back into the field, so the object changes the first time it is read. The defaults are "0" for
 * area ID, power and money, and "" for area name, family name, both times, chapter and ext. Other
 * getters return fields as stored, and the setters never normalize.
 */
package com.dorratia.cdk;

import android.text.TextUtils;

public class RoleInfo {
    String snOpenId;//snOpenId
    String openId;//openId
    String roleId;//角色id
    String roleName;//角色名称
    /**
     * roleLevel and vipGrade are primitive ints, so they read 0 when never set; roleTurnup is a
     * boxed Integer and stays null.
     */
    int roleLevel;//角色等级
    String areaId;//大区id
    String areaName;//大区名称
    int vipGrade;//vip等级
    String familyID;//帮会id
    String familyName;//帮会名称
    Integer roleTurnup;//转身次数
    String createTime;//角色创建时间
    String loginTime;//角色登录时间
    /**
     * Power and money are kept as strings, not numbers, and their getters default to "0" rather
     * than to an empty string.
     */
    String rolePower;//角色战力
    String moneyNum;//货币
    long createServiceTime;//创区时间
    String chapter;//主线关卡进度
    String ext;//扩展字段

    public String getAreaId() {
        // TextUtils.isEmpty is true for both null and "", so either becomes "0". For example, a
        // role built without setAreaId returns "0" and keeps "0" in the field afterwards.
        if (TextUtils.isEmpty(areaId)) areaId = "0";
        return areaId;
    }

    public String getAreaName() {
        // Turns null into "" and leaves a non-empty name untouched.
        if (TextUtils.isEmpty(areaName)) areaName = "";
        return areaName;
    }

    public String getFamilyName() {
        if (TextUtils.isEmpty(familyName)) familyName = "";
        return familyName;
    }

    public String getCreateTime() {
        if (TextUtils.isEmpty(createTime)) createTime = "";
        return createTime;
    }

    public String getLoginTime() {
        if (TextUtils.isEmpty(loginTime)) loginTime = "";
        return loginTime;
    }

    public String getRolePower() {
        if (TextUtils.isEmpty(rolePower)) rolePower = "0";
        return rolePower;
    }

    public String getMoneyNum() {
        if (TextUtils.isEmpty(moneyNum)) moneyNum = "0";
        return moneyNum;
    }

    public String getChapter() {
        if (TextUtils.isEmpty(chapter)) chapter = "";
        return chapter;
    }

    public String getExt() {
        if (TextUtils.isEmpty(ext)) ext = "";
        return ext;
    }

    /**
     * Prints the fields as they currently stand, so a null areaId shows as 'null' before getAreaId
     * is called and as '0' after. chapter and ext are not printed.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "snOpenId='" + snOpenId + '\'' +
                ", openId='" + openId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", vipGrade=" + vipGrade +
                ", familyID='" + familyID + '\'' +
                ", familyName='" + familyName + '\'' +
                ", roleTurnup=" + roleTurnup +
                ", createTime='" + createTime + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", rolePower='" + rolePower + '\'' +
                ", moneyNum='" + moneyNum + '\'' +
                ", createServiceTime=" + createServiceTime +
                '}';
    }

    public long getCreateServiceTime() {
        return createServiceTime;
    }

    /**
     * Unlike getFamilyName, returns familyID unchanged, null included.
     */
    public String getFamilyID() {
        return familyID;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * May return null, since roleTurnup is an Integer with no default.
     */
    public Integer getRoleTurnup() {
        return roleTurnup;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public int getVipGrade() {
        return vipGrade;
    }

    /**
     * Stores the value as given, empty or null included; the default is applied only when
     * getAreaId next runs.
     */
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setCreateServiceTime(long createServiceTime) {
        this.createServiceTime = createServiceTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFamilyID(String familyID) {
        this.familyID = familyID;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleTurnup(Integer roleTurnup) {
        this.roleTurnup = roleTurnup;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public void setVipGrade(int vipGrade) {
        this.vipGrade = vipGrade;
    }
}
