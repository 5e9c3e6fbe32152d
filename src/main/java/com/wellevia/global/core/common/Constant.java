/*
 * Reads app settings (the gateway pay type from ConfigReader, channel values from manifest
 * meta-data) and turns them into pay-type flags, media ids, pay-option resource names, a host
 * check and the SDK state. Each pay check compares getGatewayPayType with a single code.
 * getMediaId picks its source from that code: under pay type 4 it maps the CHANNEL name, and
 * otherwise it reads the numeric channel id. The class holds no state of its own, so every call
 * reads current values.
 */
package com.wellevia.global.core.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.DomainUtils;

public class Constant {

    /**
     * Get Channel
     */
    private static int getMetaChannelId(Context mContext) {
        // Returned unchanged whenever the meta-data lookup fails, so -1 means no usable channel
        // id.
        int channelID = -1;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The cast unboxes the stored value. A value that is not an Integer throws
            // ClassCastException, and a missing key or absent meta-data bundle throws
            // NullPointerException. All of these are caught, leaving -1.
            channelID = (int) applicationInfo.metaData.get("GLB_WP_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException | ClassCastException | NullPointerException e) {
            e.printStackTrace();
        }
        return channelID;
    }

    public static String getChannelName(Context mContext) {
        // Stays empty when the key is missing, so the result is never null. getMediaIdByChannel
        // relies on this, since a String switch on null would throw.
        String channelName = "";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData.getString("CHANNEL") != null) {
                channelName = applicationInfo.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static int getMediaId(Context mContext) {
        // Same test as isChannelPay: only pay type 4 derives the media id from the channel name.
        if (ConfigReader.getInt(mContext, "gateway_pay_type") == 4) {
            String channelName = getChannelName(mContext);
            return getMediaIdByChannel(mContext, channelName);
        }
        return getMetaChannelId(mContext);
    }

    /**
     * @param mContext Interface global information about an application environment.
     * @return the configured gateway pay type.
     */
    public static int getGatewayPayType(Context mContext) {
        return ConfigReader.getInt(mContext, "gateway_pay_type");
    }

    public static String getPayTypeFlag(Context mContext) {
        int payType = getGatewayPayType(mContext);
        // Only pay type 3 gives "1"; every other value, including unconfigured ones, gives "0".
        if (payType == 3) {
            return "1";
        } else {
            return "0";
        }
    }

    public static boolean isChannelPay(Context mContext) {
        return getGatewayPayType(mContext) == 4;
    }

    public static boolean isHonorPay(Context mContext) {
        return getGatewayPayType(mContext) == 6;
    }

    public static boolean isHuaweiPay(Context mContext) {
        return getGatewayPayType(mContext) == 3;
    }

    public static boolean isAmazonPay(Context mContext) {
        return getGatewayPayType(mContext) == 5;
    }

    public static boolean isRuPay(Context mContext) {
        return getGatewayPayType(mContext) == 9;
    }

    public static boolean isAptPay(Context mContext) {
        return getGatewayPayType(mContext) == 8;
    }

    public static boolean isTapTapPay(Context mContext) {
        return getGatewayPayType(mContext) == 10;
    }

    public static boolean isXsollaPay(Context mContext) {
        return getGatewayPayType(mContext) == 7;
    }

    /**
     * Each constant pairs an icon resource name with a text resource name for one payment option.
     */
    public enum PayInfo {
        //The resource id of Google payments.
        GOOGLE_PAY("global_common_pay_google_icon", "global_lib_pay_google_txt"),
        //The resource id of Huawei payments.
        HW_PAY("global_common_pay_hw_icon", "global_lib_pay_hw_txt"),
        //The resource id of One store payments.
        ONESTORE_PAY("global_common_pay_onestore_icon", "global_lib_pay_onestore_txt"),
        //The resource id of Xsolla payments.
        XSOLLA_PAY("global_common_pay_xsolla_icon", "global_lib_pay_xsolla_txt"),
        //The resource id of samsung payments.
        SAMSUNG_PAY("global_common_pay_samsung_icon", "global_lib_pay_samsung_txt"),
        //The resource id of honor payments.
        HONOR_PAY("global_common_pay_honor_icon", "global_lib_pay_honor_txt"),
        //The resource id of RU payments
        RU_PAY("global_common_pay_rustore_icon", "global_lib_pay_ru_txt"),
        // The resource id of taptap payments.
        TAPTAP_PAY("global_common_pay_taptap_icon", "global_lib_pay_taptap_txt");

        private final String icon;
        private final String text;

        PayInfo(String icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        /**
         * Maps pay-type codes to options: 1, 3, 6, 7, 8, 9 and 10 each have their own constant.
         * Any other code, such as 2, 4 or 5, falls back to the first constant.
         */
        public static PayInfo getPayInfoValue(int payType) {
            PayInfo payInfo;
            switch (payType) {
                case 1:
                    payInfo = ONESTORE_PAY;
                    break;
                case 3:
                    payInfo = HW_PAY;
                    break;
                case 6:
                    payInfo = HONOR_PAY;
                    break;
                case 7:
                    payInfo = XSOLLA_PAY;
                    break;
                case 8:
                    payInfo = SAMSUNG_PAY;
                    break;
                case 9:
                    payInfo = RU_PAY;
                    break;
                case 10:
                    payInfo = TAPTAP_PAY;
                    break;
                default:
                    payInfo = GOOGLE_PAY;
                    break;
            }
            return payInfo;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Maps a channel name to its media id; unknown channels fall back to
     * the channel id from the manifest meta-data.
     *
     * @param channelName
     * @return the media id of the channel.
     */
    private static int getMediaIdByChannel(Context mContext, String channelName) {
        int mediaId;
        // Matching is exact and case-sensitive, so an empty or differently cased name reaches the
        // default branch.
        switch (channelName) {
            case "onestore":
                mediaId = 1;
                break;
            case "pwd":
                mediaId = 2;
                break;
            case "huawei":
                mediaId = 3;
                break;
            case "huaweiappgallery":
                mediaId = 7;
                break;
            case "samsungapps":
                mediaId = 6;
                break;
            case "apt":
                mediaId = 8;
                break;
            case "bluestacks":
                mediaId = 9;
                break;
            case "amazon":
                mediaId = 5;
                break;
            case "thirdapk":
                mediaId = 10;
                break;
            case "rustore":
                mediaId = 71;
                break;
            case "honor":
                mediaId = 13;
                break;
            case "xiaomi":
                mediaId = 12;
                break;
            case "xsolla":
                mediaId = 14;
                break;
            default:
                LogUtils.error("getFlexionMediaId: should not happen case!");
                // Unknown names log an error and then use the numeric meta-data id, e.g. channel
                // "" with a GLB_WP_CHANNEL_ID of 20 yields 20. "rustore", by contrast, yields 71
                // directly.
                mediaId = getMetaChannelId(mContext);
                break;
        }
        return mediaId;
    }

    public static boolean isMapItwHost() {
        String host = DomainUtils.getSdkDomain();
        // A plain substring test, so any domain containing this text counts as a match.
        return host.contains("mapitw.example");
    }

    public static int getSdkState() {
        int sdkState;
        try {
            // Any exception while reading the session state is mapped to 0 rather than being
            // passed on to the caller.
            sdkState = SdkSessionManager.getInstance().getInitState();
        } catch (Exception e) {
            sdkState = 0;
        }
        return sdkState;
    }
}
