/*
 * Holds the settings for a multi-permission request: whether a settings shortcut may be offered,
 * the tip strings shown to the user, an ordered map of permissions and the callback that receives
 * results. The constructor sets every field, and the class offers only getters, so the values are
 * not changed afterwards; toString expands the tips array with Arrays.toString so its contents,
 * not its identity, appear in logs.
 */
package com.wellevia.global.core.moudle.permission;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class PermissionBean {
    private boolean isShowSetting;
    private String[] tips;
    private LinkedHashMap<String, String> permissions;
    private PermissionUtil.PermissionResultCallback callbacks;

    public PermissionBean(boolean isShowSetting, String[] tips, LinkedHashMap<String, String> permissions, PermissionUtil.PermissionResultCallback callbacks) {
        this.isShowSetting = isShowSetting;
        this.tips = tips;
        this.permissions = permissions;
        this.callbacks = callbacks;
    }

    public PermissionUtil.PermissionResultCallback getCallbacks() {
        return callbacks;
    }

    public LinkedHashMap<String, String> getPermissions() {
        return permissions;
    }

    public String[] getTips() {
        return tips;
    }

    public boolean isShowSetting() {
        return isShowSetting;
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "isShowSetting=" + isShowSetting +
                ", tips=" + Arrays.toString(tips) +
                ", perms=" + permissions +
                ", callbacks=" + callbacks +
                '}';
    }
}
