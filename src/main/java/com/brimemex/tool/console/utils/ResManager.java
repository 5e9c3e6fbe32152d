/*
 * Singleton holding the screen size and a fallback table of console colours, dimensions and
 * strings. init records the default display's pixel size and fills the table. Each getter first
 * asks RUtil for the app's own resource of that name and reads the table only if that throws,
 * parsing the entry as a colour, a dp or sp size, or plain text. The unit helpers convert with
 * display density and round to the nearest pixel.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brimemex.tool.console.log.PLog;

import java.util.concurrent.ConcurrentHashMap;

public class ResManager {

    /**
     * Keyed by resource name and filled by initMap on each init; before init, getters find no
     * entries and return their defaults.
     */
    private ConcurrentHashMap<String, String> mResMap = new ConcurrentHashMap<String, String>();

    /**
     * Pixel size of the default display from the last init; 0 until init runs.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private static class ResHolder {
        private final static ResManager INSTANCE = new ResManager();
    }

    private ResManager() {

    }

    public static ResManager getInstance() {
        return ResHolder.INSTANCE;
    }

    public void init(Context context) {
        initMap();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        PLog.i(mScreenWidth + "x" + mScreenHeight);
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * A missing name gives ID 0, so the lookup throws and the table is consulted; white is
     * returned when the table has no entry either.
     */
    public int getColor(Context context, String id) {
        int clr = Color.WHITE;
        try {
            clr = RUtil.getResColor(context, id);
        } catch (Exception e) {
            if (mResMap.containsKey(id)) {
                clr = Color.parseColor(mResMap.get(id));
            }
        }
        return clr;
    }

    public int getDimen(Context context, String id) {
        return (int) getDimen(context, id, true);
    }

    /**
     * When abs is true, the result is in pixels; when false, it is converted through px2sp. In the
     * fallback, "8dp" becomes dip2px(8), e.g. 24 px at density 3, while "18sp" yields 18
     * unconverted whatever abs is. An entry with neither suffix leaves 0.
     */
    public float getDimen(Context context, String id, boolean abs) {
        float dis = 0;
        try {
            if (abs) {
                dis = RUtil.getResDimen(context, id);
            } else {
                dis = px2sp(context, RUtil.getResDimen(context, id));
            }
        } catch (Exception e) {
            if (mResMap.containsKey(id)) {
                String dimen = mResMap.get(id);
                if (dimen.contains("dp")) {
                    dis = dip2px(context, Integer.valueOf(dimen.replace("dp", "")));
                } else if (dimen.contains("sp")) {
                        dis = Integer.valueOf(dimen.replace("sp", ""));
                    }
            }
        }
        return dis;
    }

    /**
     * Returns an empty string when both the resource and the table miss; every failed lookup is
     * logged, even when the table supplies a value.
     */
    public String getString(Context context, String id) {
        String str = "";
        try {
            str = RUtil.getResString(context, id);
        } catch (Exception e) {
            if (mResMap.containsKey(id)) {
                str = mResMap.get(id);
            }
            PLog.e("string = " + str + ", e: " + e.toString());
        }
        return str;
    }


    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Adding 0.5 before truncation rounds positive values: 5 dp at density 1.5 gives 7.5 + 0.5 = 8
     * px.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale, so the sp result follows font settings.
     */
    private int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * put overwrites existing keys, so calling init repeatedly leaves the same table.
     */
    private void initMap() {
        mResMap.put("log_console_black", "#000000");
        mResMap.put("log_console_gray", "#dddddd");
        mResMap.put("log_console_gray_dark", "#bbbbbb");
        mResMap.put("log_console_gray_deep", "#999999");
        mResMap.put("log_console_gray_light", "#eeeeee");
        mResMap.put("log_console_green", "#0b8700");
        mResMap.put("log_console_level_all", "#000000");
        mResMap.put("log_console_level_debug", "#0070BB");
        mResMap.put("log_console_level_error", "#FF0006");
        mResMap.put("log_console_level_info", "#48BB31");
        mResMap.put("log_console_level_warn", "#BBBB23");
        mResMap.put("log_console_tab_select", "#1E90FF");
        mResMap.put("log_console_white", "#ffffff");
        mResMap.put("log_console_module_width", "60dp");
        mResMap.put("log_console_height_tab", "40dp");
        mResMap.put("log_console_text_size_log", "18sp");
        mResMap.put("log_console_text_size_btn", "18sp");
        mResMap.put("log_console_height_tab_second", "32dp");
        mResMap.put("log_console_text_size_tab", "14sp");
        mResMap.put("log_console_divider", "1dp");
        mResMap.put("log_console_divider_v_margin", "5dp");
        mResMap.put("log_console_indicator_height", "1dp");
        mResMap.put("console_width", "80dp");
        mResMap.put("console_height", "40dp");
        mResMap.put("console_padding_h", "12dp");
        mResMap.put("console_padding_v", "4dp");
        mResMap.put("console_margin_right", "12dp");
        mResMap.put("console_radius", "8dp");
        mResMap.put("console_name", "vConsole");
        mResMap.put("console_clear", "Clear");
        mResMap.put("console_hide", "Hide");
        mResMap.put("console_tab_all", "All");
        mResMap.put("console_tab_debug", "Debug");
        mResMap.put("console_tab_info", "Info");
        mResMap.put("console_tab_warn", "Warn");
        mResMap.put("console_tab_error", "Error");
    }


}
