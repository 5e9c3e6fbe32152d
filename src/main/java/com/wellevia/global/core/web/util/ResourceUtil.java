/*
 * Looks up the web dialog's texts, drawables and colours by resource name through ResourceHelper.
 * A drawable lookup gives -1 when the name is not found. A colour lookup falls back to a fixed
 * value, and the retry background to a drawable built in code.
 */
package com.wellevia.global.core.web.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.wellevia.global.base.commom.ResourceHelper;

/**
 * Texts, icons and colours of the web dialog, looked up by name. A missing icon gives -1 (no
 * icon), a missing colour its built-in default.
 */
public class ResourceUtil {

    /**
     * The named string; a missing one throws Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {
        return ResourceHelper.getString(context, name);
    }

    public static int getBackIconRes(Context context) {
        return getIcon(context, "global_lib_wp_act_nav_back");
    }

    public static int getForwardIconRes(Context context) {
        return getIcon(context, "global_lib_wp_act_nav_forward");
    }

    public static int getRefreshIconRes(Context context) {
        return getIcon(context, "global_lib_wp_act_nav_refresh");
    }

    public static int getHomeIconRes(Context context) {
        return getIcon(context, "global_lib_wp_act_nav_home");
    }

    public static int getCloseIconRes(Context context) {
        return getIcon(context, "global_lib_wp_act_nav_close");
    }

    public static int getNetErrorIconRes(Context context) {
        return getIcon(context, "global_lib_wp_act_net_error");
    }

    /**
     * Drawable id of the retry button background, or 0 when there is none (getRetryBackground is
     * used then).
     */
    public static int getRetryBackgroundRes(Context context) {
        // Unlike the icons, a missing name stays 0 here, so the caller tests for 0, not -1.
        return ResourceHelper.getDrawableId(context, "global_lib_wp_act_retry_bg");
    }

    /**
     * Rounded blue button background built in code.
     */
    public static Drawable getRetryBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // The colour and radius are fixed; 4dp becomes 11 pixels at density 2.75 through dp2px.
        drawable.setColor(Color.parseColor("#2F80ED"));
        drawable.setCornerRadius(DisplayUtil.getInstance().dp2px(context, 4f));
        return drawable;
    }

    public static int getTipTextColor(Context context) {
        // #666666 is used only when no colour resource with this name exists.
        return getColor(context, "global_lib_wp_act_tip_text", Color.parseColor("#666666"));
    }

    public static int getCloseTextColor(Context context) {
        return getColor(context, "global_lib_wp_act_close_text", Color.parseColor("#999999"));
    }

    private static int getIcon(Context context, String name) {
        int id = ResourceHelper.getDrawableId(context, name);
        // ResourceHelper's 0 for a missing name becomes -1, so callers of the icon getters check
        // for -1.
        return id == 0 ? -1 : id;
    }

    private static int getColor(Context context, String name, int defaultColor) {
        int id = ResourceHelper.getColorId(context, name);
        // Resolved without a theme, through the single-argument Resources.getColor.
        return id == 0 ? defaultColor : context.getResources().getColor(id);
    }
}
