/*
 * Describes one payment order as a mutable bean. It records who pays (open IDs, role, area,
 * family), what is bought (product and amount), and how the order is tracked (order number,
 * callback URL, IP, sign, game ID, creation time). Its only methods are getters and setters: it
 * does no validation and defines no toString, equals or hashCode.
 */
package com.dorratia.cdk;

import java.util.Date;

public class PayOrder {
    //平台 openID
    private String openId;
    //游戏下单时间戳
    private Integer timestamp;
    //平台 用户ID
    private String snOpenId;
    //游戏方定义的商品ID
    private String productId;
    //游戏方定义的商品名称
    private String productName;
    //游戏方定义的商品描述
    private String productDescribe;
    //商品金额
    private Integer amount;
    //游戏方角色ID
    private String roleId;
    //游戏方角色名称
    private String roleName;
    //角色等级
    private Integer roleLevel;
    //角色帮会
    private String familyId;
    //角色帮会名
    private String familyName;
    //游戏方订单号
    private String gameOrderNo;
    //游戏大区ID
    private String areaId;
    //游戏大区名称
    private String areaName;
    //角色vip等级
    private Integer vipGrade;
    //角色战力
    private Integer rolePower;
    //游戏回调地址
    private String callbackUrl;
    /**
     * Free text with no format enforced here; the getter returns whatever the setter received,
     * unchanged.
     */
    private String system;
    //下单客户端IP
    private String ip;
    //扩展字段
    private String extension;
    //校验值
    private String sign;
    //游戏方id
    private Integer gameId;
    /**
     * Set and read through setSnKey and getSnKey; the class never derives or checks it.
     */
    private String snKey;
    //创建时间
    Date createTime;

    /**
     * The numeric fields are boxed Integers, so each numeric getter returns null until its setter
     * runs, and unboxing that null into an int throws NullPointerException.
     */
    public Integer getAmount() {
        return amount;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that changes it also changes this
     * order's creation time.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public String getExtension() {
        return extension;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Integer getGameId() {
        return gameId;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public String getIp() {
        return ip;
    }

    public String getOpenId() {
        return openId;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public Integer getRolePower() {
        return rolePower;
    }

    public String getSign() {
        return sign;
    }

    public String getSnKey() {
        return snKey;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public String getSystem() {
        return system;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public Integer getVipGrade() {
        return vipGrade;
    }

    /**
     * Accepts any Integer, including null, zero or a negative number; no range check is made.
     */
    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    /**
     * Keeps the caller's Date object, so later changes to that object show up in getCreateTime.
     * createTime is also package-private and can be assigned directly from within
     * com.dorratia.cdk.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    /**
     * gameId is the only identifier held as an Integer rather than a String, so it compares
     * numerically and is null when unset.
     */
    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(Integer rolePower) {
        this.rolePower = rolePower;
    }

    /**
     * Stores the sign as given; this class never computes it or checks it against the other
     * fields.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public void setVipGrade(Integer vipGrade) {
        this.vipGrade = vipGrade;
    }
}
