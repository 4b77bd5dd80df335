/*
 * Holds one static ExtraResourceProvider for the texts of the permission dialogs.
 * getExtraResourceProvider returns null until setExtraResourceProvider is called, and a later call
 * replaces the provider.
 */
package io.fennemex.oversea.customer.util.permission;

/**
 * Permission requests; the texts of their dialogs come from the provider the SDK sets.
 */
public class PermissionUtil {

    /**
     * Texts of the permission dialogs.
     */
    public interface ExtraResourceProvider {
        String getRationale();

        String getOpenSettingText();

        String getCancelText();
    }

    private static ExtraResourceProvider sProvider;

    public static void setExtraResourceProvider(ExtraResourceProvider provider) {
        sProvider = provider;
    }

    public static ExtraResourceProvider getExtraResourceProvider() {
        return sProvider;
    }
}
