/*
 * Holds payment fields set by the game, which TelvaVanBridge.pay2 reads through the getters into
 * the SDK payment object. Three getters fill in a default and write it back into the field:
 * getRoleId and getServerId turn null or "" into "0", and getExtension turns only null into "".
 * The other getters return the field as set, null included. toString reads the fields directly, so
 * it shows null for those three until their getters have run.
 */
package app.telvavan;

import android.text.TextUtils;

/**
 * Payment data from the game, copied field by field into FzPayParams by TelvaVanBridge.pay2.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Passed unchanged to the SDK amount by pay2; toString prints it under the label price.
     */
    private int amount;
    private int ratio;
    private int coinNum;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String orderId;
    private int count;
    private String extra;
    /**
     * Sent unchanged as the SDK timestamp, with no default, so null passes through.
     */
    private String time;
    /**
     * Copied unchanged to the SDK; nothing in this class computes or checks it.
     */
    private String sign;
    private String serverId;
    private String serverName;
    private int vip;
    private String payNotifyUrl;
    private String extension;

    /**
     * Example: after setRoleId("") this returns "0" and stores it, so a later toString also shows
     * "0"; pay2 wraps the result in String.valueOf, which leaves the string as it is.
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Same defaulting as getRoleId: null or "" becomes "0" and is stored; pay2 sends the result as
     * the area id.
     */
    public String getServerId() {
        if (TextUtils.isEmpty(serverId)) {
            serverId = "0";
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

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * Unlike getRoleId, an empty string is kept as is; only null is replaced, so pay2 never passes
     * a null extension.
     */
    public String getExtension() {
        if (extension == null) {
            extension = "";
        }
        return extension;
    }

    /**
     * No default, so a URL that was never set reaches the SDK as null.
     */
    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Fields are read directly, so roleId, serverId and extension show their raw values here, not
     * the defaults their getters would supply.
     */
    @Override
    public String toString() {
        return "FzPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price='" + amount + '\'' +
                ", ratio=" + ratio +
                ", coinNum=" + coinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", vip='" + vip + '\'' +
                ", orderID='" + orderId + '\'' +
                ", extension='" + extension + '\'' +
                ", sign='" + sign + '\'' +
                ", time=" + time +
                '}';
    }
}
