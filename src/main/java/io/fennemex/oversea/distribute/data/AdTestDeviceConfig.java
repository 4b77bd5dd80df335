/*
 * Two lists of test device ids, one for AdMob and one for Facebook, read from the adTestDevice
 * entry of the settings.
 */
package io.fennemex.oversea.distribute.data;

import java.util.List;

/**
 * The settings' test devices for the ad networks.
 */
public class AdTestDeviceConfig {
    private List<String> admob;
    private List<String> facebook;

    public List<String> getAdmob() {
        return admob;
    }

    public List<String> getFacebook() {
        return facebook;
    }
}
