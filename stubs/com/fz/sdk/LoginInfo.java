// Stand-in for the channel SDK's sign-in result: what FzOpenSDK.login made up for the player.
package com.fz.sdk;

public class LoginInfo {
    private final String openId;
    private final long timestamp;
    private final int age;
    private final String sign;
    private final String gameUrl;

    public LoginInfo(String openId, long timestamp, int age, String sign, String gameUrl) {
        this.openId = openId;
        this.timestamp = timestamp;
        this.age = age;
        this.sign = sign;
        this.gameUrl = gameUrl;
    }

    public String getOpenId() { return openId; }

    public long getTimestamp() { return timestamp; }

    public int getAge() { return age; }

    public String getSign() { return sign; }

    public String getGameUrl() { return gameUrl; }
}
