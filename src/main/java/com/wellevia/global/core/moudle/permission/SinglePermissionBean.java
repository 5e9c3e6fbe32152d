/*
 * Carries one permission request: the tip strings, a display name, the manifest permission string,
 * the settings-shortcut flag and the result callback. The support activities read it from a shared
 * static and save it in their instance state through Parcelable, so it survives activity
 * recreation.
 */
package com.wellevia.global.core.moudle.permission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

class SinglePermissionBean implements Parcelable {
    private boolean isShowSetting;
    private String[] tips;
    private String permissionName;
    private String permissionManifest;
    private PermissionUtil.SinglePermissionCallback callback;

    public SinglePermissionBean(boolean isShowSetting, String[] tips, String permissionName, String permissionManifest, PermissionUtil.SinglePermissionCallback callback) {
        this.isShowSetting = isShowSetting;
        this.tips = tips;
        this.permissionName = permissionName;
        this.permissionManifest = permissionManifest;
        this.callback = callback;
    }

    public PermissionUtil.SinglePermissionCallback getCallback() {
        return callback;
    }

    public String getPermissionManifest() {
        return permissionManifest;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String[] getTips() {
        return tips;
    }

    public boolean isShowSetting() {
        return isShowSetting;
    }

    @Override
    public String toString() {
        return "SinglePermissionBean{" +
                "isShowSetting=" + isShowSetting +
                ", tips=" + Arrays.toString(tips) +
                ", permissionName='" + permissionName + '\'' +
                ", permissionManifest='" + permissionManifest + '\'' +
                ", callback=" + callback +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // the callback is not parcelled
        dest.writeByte((byte) (isShowSetting ? 1 : 0));
        // Field order here must match the reads in the Parcel constructor exactly, because a
        // Parcel holds no field names; the boolean travels as one byte, 1 or 0.
        dest.writeStringArray(tips);
        dest.writeString(permissionName);
        dest.writeString(permissionManifest);
    }


    /**
     * Rebuilds the bean from a parcel in the order it was written; the callback field stays null,
     * so a restored bean reports results to no one.
     */
    protected SinglePermissionBean(Parcel in) {
        this.isShowSetting = in.readByte() != 0;
        this.tips = in.createStringArray();
        this.permissionName = in.readString();
        this.permissionManifest = in.readString();
    }

    /**
     * Used by Bundle.getParcelable to rebuild the bean when a support activity restores its saved
     * state.
     */
    public static final Parcelable.Creator<SinglePermissionBean> CREATOR = new Parcelable.Creator<SinglePermissionBean>() {
        @Override
        public SinglePermissionBean createFromParcel(Parcel source) {
            return new SinglePermissionBean(source);
        }

        @Override
        public SinglePermissionBean[] newArray(int size) {
            return new SinglePermissionBean[size];
        }
    };
}
