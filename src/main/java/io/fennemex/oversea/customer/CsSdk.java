/*
 * Static front for the customer-service SDK; every method forwards to the CsSdkHelper instance
 * returned by CsSdkHelper.get(). Every method except init first checks that get() returns an
 * instance. When none exists, the call does nothing and returns false where a result is expected.
 * init forwards without this check.
 */
package io.fennemex.oversea.customer;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.Map;

public class CsSdk {
    public static final long VERSION_CODE = 210L;
    /**
     * Key names for the player map passed to init; each constant's value is identical to its own
     * name.
     */
    public static final String KEY_ROLE_ID = "KEY_ROLE_ID";
    public static final String KEY_SERVER_ID = "KEY_SERVER_ID";
    public static final String KEY_ROLE_NAME = "KEY_ROLE_NAME";
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    public static final String KEY_ROLE_LEVEL = "KEY_ROLE_LEVEL";
    public static final String KEY_SERVER_NAME = "KEY_SERVER_NAME";
    public static final String KEY_VIP_LEVEL = "KEY_VIP_LEVEL";

    /**
     * 初始化SDK
     *
     * @param activity   - Activity实例
     * @param appId      - 在客服后台增加产品时的Token Id
     * @param appKey     - 在客服后台增加产品时的Token key
     * @param language   - 默认语言
     * @param player     - 需要给客服展示的玩家信息
     * @param initCallback - 初始化结果
     */
    public static void init(final Activity activity, final String appId, final String appKey, SupportedLanguage language, Map<String, String> player, final InitListener initCallback) {
        // Not guarded by checkInvalidate, so it is forwarded even while get() returns null.
        CsSdkHelper.init(activity, appId, appKey, language, player, initCallback);
    }

    /**
     * 设置屏幕顶部刘海屏高度
     *
     * @param topBangsHeight - 刘海屏的高度像素
     */
    public static void setBangsHeight(int topBangsHeight) {
        // When no helper instance exists the height is dropped silently, so it must be set after
        // an instance is available.
        if (checkInvalidate()) return;
        CsSdkHelper.get().setBangsHeight(topBangsHeight);
    }

    /**
     * 是否在聊天界面中显示屏幕旋转按钮
     *
     * @param showOrientationBtn 是否显示旋转按钮
     */
    public static void setShowOrientation(boolean showOrientationBtn) {
        if (checkInvalidate()) return;
        CsSdkHelper.get().setShowOrientation(showOrientationBtn);
    }

    /**
     * 注册新消息通知回调
     * @see NewMsgCallback
     *
     * @param newMsgCallback - 新消息提示回调
     */
    public static void setNewMsgCallback(NewMsgCallback newMsgCallback) {
        if (checkInvalidate()) return;
        CsSdkHelper.get().setNewMsgCallback(newMsgCallback);
    }

    /**
     * 注册客服界面关闭回调
     * @see CloseCallback
     *
     * @param closeCallback - 客服界面关闭回调
     */
    public static void setCloseCallback(CloseCallback closeCallback) {
        if (checkInvalidate()) return;
        CsSdkHelper.get().setCloseCallback(closeCallback);
    }

    /**
     * 客服资源初始化状态
     *
     * @return true - 已经初始化好，false - 未初始化
     */
    public static boolean isResourceInit() {
        // False covers both a missing helper instance and resources not yet initialized; the
        // caller cannot tell these apart.
        if (checkInvalidate()) return false;
        return CsSdkHelper.get().isResourceInit();
    }

    /**
     * 打开客服聊天窗口界面
     */
    public static void open() {
        if (checkInvalidate()) return;
        CsSdkHelper.get().open();
    }

    /**
     * 更新游戏的界面语言
     *
     * @param language - 游戏的界面语言
     */
    public static boolean setGameLanguage(SupportedLanguage language) {
        // The single-argument overload always passes isTest as false. The true result only means
        // the call was forwarded, not that the language changed.
        if (checkInvalidate()) return false;
        CsSdkHelper.get().setGameLanguage(language, false);
        return true;
    }

    /**
     * 更新游戏的界面语言
     *
     * @param language - 游戏的界面语言
     * @param isTest - 是否是测试环境
     */
    public static boolean setGameLanguage(SupportedLanguage language, boolean isTest) {
        if (checkInvalidate()) return false;
        CsSdkHelper.get().setGameLanguage(language, isTest);
        return true;
    }

    /**
     * 监听游戏界面的按键事件
     *
     * @param event 按键对象
     * @return true-消费了此次按键事件， false-未消费此次按键事件
     */
    public static boolean dispatchKeyEvent(KeyEvent event) {
        // Checks get() itself rather than using checkInvalidate; with no instance it returns
        // false, so the key event stays with the game.
        return CsSdkHelper.get() != null && CsSdkHelper.get().dispatchKeyEvent(event);
    }

    /**
     * 销毁SDK
     */
    public static void destroy() {
        if (checkInvalidate()) return;
        CsSdkHelper.get().destroy();
    }

    /**
     * Despite its name, true means unusable: CsSdkHelper.get() returned null.
     */
    private static boolean checkInvalidate() {
        return CsSdkHelper.get() == null;
    }
}
