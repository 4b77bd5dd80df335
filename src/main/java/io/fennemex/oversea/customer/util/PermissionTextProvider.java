/*
 * Answers PermissionUtil's three text requests (the rationale, the open-settings button and the
 * cancel button) by calling Resource.string each time; nothing is cached here.
 */
package io.fennemex.oversea.customer.util;

import io.fennemex.oversea.customer.util.permission.PermissionUtil;

/**
 * The permission dialogs' texts in the SDK's language.
 */
public class PermissionTextProvider implements PermissionUtil.ExtraResourceProvider {

    @Override
    public String getRationale() {
        return Resource.string.dgcs_rw_file_permission();
    }

    @Override
    public String getOpenSettingText() {
        return Resource.string.dgcs_permission_open_setting();
    }

    @Override
    public String getCancelText() {
        return Resource.string.dgcs_permission_cancel();
    }
}
