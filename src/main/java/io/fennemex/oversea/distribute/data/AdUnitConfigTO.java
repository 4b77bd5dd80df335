/*
 * Carries the backend's answer for one ad unit load as a list of per-platform configs.
 * AdPluginManager walks the list in order, loads the first config whose platform has a plugin, and
 * keeps that config so the show can use it.
 */
package io.fennemex.oversea.distribute.data;

import java.util.List;

/**
 * The backend's config for one load of an ad unit: one config per ad platform the unit is served
 * on, all under the uuid the backend made for this load.
 */
public class AdUnitConfigTO {
    private List<Config> configs;

    public List<Config> getConfigs() {
        return configs;
    }

    public static class Config {
        private String fxAdUnitId;
        private int adType; // 1 rewarded, 2 banner, 3 interstitial
        /**
         * Compared with IAd.getPlatform() to pick the plugin that loads this config.
         */
        private int platform;
        private String platformAdUnitId;
        private String uuid;

        public String getFxAdUnitId() {
            return fxAdUnitId;
        }

        public int getAdType() {
            return adType;
        }

        public int getPlatform() {
            return platform;
        }

        public String getPlatformAdUnitId() {
            return platformAdUnitId;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
