/*
 * Keeps the current user in memory and mirrors every change into the preferences under one key.
 * restoreUser must run before getUser can see the user from the last run.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.util.PrefUtil;

/**
 * Holds the signed-in user; it is kept in the preferences, so it survives a restart.
 */
public class UserPluginManager {
    private static final String KEY_USER = "dg_user";
    private static final UserPluginManager INSTANCE = new UserPluginManager();
    private FennemexUser user;

    public static UserPluginManager getInstance() {
        return INSTANCE;
    }

    public FennemexUser getUser(Activity activity) {
        return user;
    }

    /**
     * Reads the user saved by the last run.
     */
    public void restoreUser(Context context) {
        user = (FennemexUser) PrefUtil.getInstance(context).getObject(KEY_USER, FennemexUser.class);
    }

    /**
     * Package-private, so only code in the plugin package, such as InternalCallbacks, changes the
     * user. The field is set before the save.
     */
    void setUser(Context context, FennemexUser user) {
        this.user = user;
        PrefUtil.getInstance(context).putObject(KEY_USER, user);
    }
}
