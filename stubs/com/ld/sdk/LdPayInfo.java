package com.ld.sdk;

/** Stand-in for the channel SDK's charge order: the fields the channel sets. */
public class LdPayInfo {
    public String orderId;
    public String amount;
    public String productId;
    public String productDesc;
    public String productName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
