/*
 * Carries one tracked event as five strings (type, name, token, value, extension) with plain
 * accessors. isIssueEvent is the only method with logic, and it classifies the event by its type.
 */
package com.dorratia.cdk;

/**
 * Fields are package-private, so classes in com.dorratia.cdk can set them without going through the
 * setters.
 */
public class EventInfo {
    String pointType; // 事件类型
    String pointName; // 事件名称
    String pointToken; // 事件token
    String pointValue; // 事件值
    String pointExt; // 扩展参数

    /**
     * Compares pointType to "issue01" ignoring case, so "ISSUE01" and "Issue01" also return true.
     * pointType must be set first, because a null type throws NullPointerException.
     */
    public boolean isIssueEvent() {
        return pointType.equalsIgnoreCase("issue01");
    }

    @Override
    public String toString() {
        // Every field is wrapped in quotes, so an unset field prints as 'null'.
        return "EventInfo{" +
                "pointType='" + pointType + '\'' +
                ", pointName='" + pointName + '\'' +
                ", pointToken='" + pointToken + '\'' +
                ", pointValue='" + pointValue + '\'' +
                ", pointExt='" + pointExt + '\'' +
                '}';
    }

    public String getPointExt() {
        return pointExt;
    }

    public String getPointName() {
        return pointName;
    }

    public String getPointToken() {
        return pointToken;
    }

    public String getPointType() {
        return pointType;
    }

    public String getPointValue() {
        return pointValue;
    }

    public void setPointExt(String pointExt) {
        this.pointExt = pointExt;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPointToken(String pointToken) {
        this.pointToken = pointToken;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }
}
