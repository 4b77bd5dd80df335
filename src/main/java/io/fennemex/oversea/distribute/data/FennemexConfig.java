/*
 * Loads the SDK settings from a JSON asset: it parses the whole file but maps only its top-level
 * distribute object into this class with Gson. load must have run before anything reads the
 * config, and its plugin list decides which plugin classes PluginFactory creates.
 */
package io.fennemex.oversea.distribute.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.List;

/**
 * The "distribute" section of the settings asset.
 */
public class FennemexConfig {
    private static final String CONFIG_FILE = "fennemex_config.json";

    private String serverUrl;
    private String userCenterUrl;
    private boolean exitDialog;
    private boolean tipsDialog;
    /**
     * Holds the plugins of every type, and PluginFactory filters them by type; when this list is
     * missing, no plugins are created.
     */
    private List<PluginItemConfig> plugins;
    private AdTestDeviceConfig adTestDevice;

    /**
     * Throws if the asset is missing or its root is not a JSON object. If the root has no
     * distribute member, get returns null and Gson returns null rather than an empty config. The
     * reader is closed in finally whether parsing succeeds or not.
     */
    public static FennemexConfig load(Context context) throws Exception {
        InputStreamReader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8");
        try {
            return new Gson().fromJson(JsonParser.parseReader(reader).getAsJsonObject().get("distribute"), FennemexConfig.class);
        } finally {
            reader.close();
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public boolean isExitDialog() {
        return exitDialog;
    }

    public boolean isTipsDialog() {
        return tipsDialog;
    }

    public List<PluginItemConfig> getPlugins() {
        return plugins;
    }

    public AdTestDeviceConfig getAdTestDevice() {
        return adTestDevice;
    }

    /**
     * One plugin: its type (2 pay, 3 ads), the simple class name under plugin.impl, and whether it
     * is the default of its type (1).
     */
    public static class PluginItemConfig {
        private int type;
        private String name;
        private int isDefault;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
