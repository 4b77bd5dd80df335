/*
 * Integer result codes shared across the callbacks. 200 means success, and 195 to 199 cover
 * cancel, network, response, not-implemented and not-logged-in results. The 3xx and 45x codes
 * report login, account, payment and ad refusals.
 */
package io.fennemex.oversea.distribute.data;

public interface StatusCode {
    int SUCCESS = 200;
    int LOGIN_INVALID = 302;
    int LOGIN_ACCOUNT_BANNED = 310; // 账号处于banned状态，无法登录
    int LOGIN_ACCOUNT_NOT_BIND = 342; // 账号未绑定, 需要再次绑定
    int LOGIN_FORBID = 347; // 登录或注册异常,无法登录;
    int REGISTER_FORBID = 346; // 账户注册异常，无法注册,只能登录
    int PAY_FORBID = 348; // 充值异常，无法进行充值
    int CANCEL = 195;
    int NETWORK_ERROR = 196;
    int RESPONSE_ERROR = 197;
    int NOT_IMPL = 198;
    int NOT_LOGIN = 199;
    int AD_EXCEED_LIMIT = 454; // 广告次数达到上限
    int AD_NOT_LOADED = 455; // 广告未加载完成
    int AD_SHOW_FAILED = 456; // 广告播放失败
}
