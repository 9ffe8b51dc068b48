package com.ld.sdk;

/** Stand-in for the channel SDK's role report: the fields the channel sets. */
public class LdGameInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
    public int vipLevel;
    public int powerNum;
}
