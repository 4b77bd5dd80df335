/*
 * Holds the server's pay channels, which PluginFactory.initPlugins hands to PayPluginManager.
 */
package io.fennemex.oversea.distribute.data;

import java.util.List;

/**
 * The backend's client config fetched at init.
 */
public class ClientConfigTO {
    private List<PChannel> payChannels;

    public List<PChannel> getPayChannels() {
        return payChannels;
    }
}
