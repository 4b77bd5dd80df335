/*
 * Turns the settings' plugin list into objects. getPlugins filters the entries by type, and
 * initPlugin loads each entry's class by name from the impl package, keeps it if it is of the
 * wanted interface, and returns the kept ones in settings order. initPlugins then starts the pay
 * and ad managers once the backend's client config has arrived. Everything here needs the settings
 * to be loaded first.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.data.ClientConfigTO;
import io.fennemex.oversea.distribute.data.FennemexConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the plugins the settings name, by type: io.fennemex.oversea.distribute.plugin.impl.<name>.
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    private static final String IMPL_PACKAGE = "io.fennemex.oversea.distribute.plugin.impl.";
    private static final PluginFactory INSTANCE = new PluginFactory();

    public static PluginFactory getInstance() {
        return INSTANCE;
    }

    public List<FennemexConfig.PluginItemConfig> getPlugins(int type) {
        List<FennemexConfig.PluginItemConfig> plugins = new ArrayList<>();
        // Reads the settings on each call; when no plugins are listed, the result is an empty list
        // rather than null.
        List<FennemexConfig.PluginItemConfig> all = FennemexSdk.getInstance().getConfig().getPlugins();
        if (all != null) {
            for (FennemexConfig.PluginItemConfig item : all) {
                if (item.getType() == type) {
                    plugins.add(item);
                }
            }
        }
        return plugins;
    }

    /**
     * One instance of each configured plugin of this type that is a T; a plugin that can't be
     * created is logged and left out.
     */
    public <T> List<T> initPlugin(Context context, int type, Class<T> clazz) {
        List<T> plugins = new ArrayList<>();
        for (FennemexConfig.PluginItemConfig item : getPlugins(type)) {
            try {
                // The plugin class needs a public no-argument constructor. For example, the name
                // "GooglePayImpl" loads io.fennemex.oversea.distribute.plugin.impl.GooglePayImpl.
                Object plugin = Class.forName(IMPL_PACKAGE + item.getName()).newInstance();
                // A class of the wrong interface is dropped without a log, unlike a class that
                // fails to load.
                if (clazz.isInstance(plugin)) {
                    plugins.add(clazz.cast(plugin));
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "plugin " + item.getName() + ": " + e);
            }
        }
        return plugins;
    }

    /**
     * Starts the plugin managers once the backend's client config is known.
     */
    public void initPlugins(Activity activity, ClientConfigTO clientConfig) {
        PayPluginManager.getInstance().init(activity);
        // The pay channels are set after init, so init runs before the server list is known.
        PayPluginManager.getInstance().setServerPayChannels(clientConfig.getPayChannels());
        AdPluginManager.getInstance().init(activity);
    }
}
