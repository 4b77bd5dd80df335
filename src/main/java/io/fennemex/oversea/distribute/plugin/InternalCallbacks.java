/*
 * Mirrors user changes from the game's callbacks into UserPluginManager, matching on the callback
 * method's name only.
 */
package io.fennemex.oversea.distribute.plugin;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;

import java.lang.reflect.Method;

/**
 * Sees every callback the game gets and keeps the SDK's user in step with it.
 */
public class InternalCallbacks {

    /**
     * onLoginSuccess carries the user as its first argument, while bind and unbind carry it as
     * their second. Any other method, including the failure callbacks, leaves the user as it is.
     */
    public static void invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if ("onLoginSuccess".equals(name)) {
            setUser((FennemexUser) args[0]);
        } else if ("onBindSuccess".equals(name) || "onUnbindSuccess".equals(name)) {
            setUser((FennemexUser) args[1]);
        } else if ("onLogoutSuccess".equals(name)) {
            // Logout stores null as the user, in memory and in the preferences.
            setUser(null);
        }
    }

    private static void setUser(FennemexUser user) {
        UserPluginManager.getInstance().setUser(FennemexSdk.getInstance().getGameActivity(), user);
    }
}
