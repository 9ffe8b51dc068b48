package app.telvavan;

/**
 * 回调接口
 * 游戏代码层通信
 */
public interface SdkListener {
    /**
     * 初始化回调
     * @param code 返回码 1=已成功 2=失败
     * @param msg 消息
     */
    void onInitResult(int code, String msg);
    /**
     * 登录回调
     * @param code 返回码
     * @param mainData 登录结果
     */
    void onLoginResult(int code, String mainData);
    /**
     * 支付回调
     * @param code 返回码
     * @param mainData 支付结果
     */
    void onPayResult(int code, String mainData);
    /**
     * 登出回调
     */
    void onLogout();
}
