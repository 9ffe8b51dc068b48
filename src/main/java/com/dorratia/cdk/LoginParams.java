/*
 * Holds the values of one login as a mutable bean: two open IDs, a user-info JSON string, a
 * timestamp, a key and a sign. The fields are private and are reached through getters, setters and
 * toString.
 */
package com.dorratia.cdk;

/**
 * 登陆参数
 */
public class LoginParams {
    private String openId;
    private String snOpenId;
    private String snUserInfoJson;
    /**
     * A boxed Integer, so it stays null until setTimestamp is called and getTimestamp can return
     * null. Unboxing that null into an int throws NullPointerException.
     */
    private Integer timestamp;
    private String snKey;
    private String sign;

    @Override
    public String toString() {
        // String fields are quoted but timestamp is not, so an unset timestamp prints as
        // timestamp=null.
        return "LoginParams{" +
                "openId='" + openId + '\'' +
                ", snOpenId='" + snOpenId + '\'' +
                ", snUserInfoJson='" + snUserInfoJson + '\'' +
                ", timestamp=" + timestamp +
                ", snKey='" + snKey + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public String getOpenId() {
        return openId;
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

    public String getSnUserInfoJson() {
        return snUserInfoJson;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public void setSnUserInfoJson(String snUserInfoJson) {
        this.snUserInfoJson = snUserInfoJson;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }
}
