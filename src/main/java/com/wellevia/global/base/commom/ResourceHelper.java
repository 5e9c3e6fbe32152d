/*
 * Every typed getter ends in getResId(context, name, type), which asks the context's Resources for
 * the name within the context's own package. The many differently named getters are aliases that
 * fix the type, so getLayoutResId(ctx, "x") and getLayout(ctx, "x") give the same id. Only
 * getString and getDimen go on to load a value.
 */
package com.wellevia.global.base.commom;

import android.content.Context;

/**
 * Looks up the SDK's resources by name at run time, through Resources.getIdentifier in the
 * context's package, so SDK code needs no generated R class. A name that is not found gives id 0,
 * and the getters that load a value (getString, getDimen) then throw Resources.NotFoundException.
 */
public class ResourceHelper {

    /**
     * The resource types getResId(Context, String) searches, in this order.
     */
    private static final String[] ANY_TYPES = {
            "id", "drawable", "mipmap", "string", "color", "layout", "style", "dimen"
    };

    /**
     * The package comes from the context, so an SDK resource is found only when it is merged into
     * the app's package. getIdentifier searches by name, which is slower than a compiled R
     * constant.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Id of the named resource whatever its type: the first type in ANY_TYPES that has the name
     * wins, and 0 is returned when none has it.
     */
    public static int getResId(Context context, String name) {
        // Order matters when one name exists under several types: a name used both as an id and as
        // a layout returns the id, since "id" is tried first. An unknown name costs eight lookups
        // before 0.
        for (String type : ANY_TYPES) {
            int id = getResId(context, name, type);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    public static String getString(Context context, String name) {
        // The text is loaded for the current configuration, so it follows the device locale.
        return context.getResources().getString(getResId(context, name, "string"));
    }

    public static String getStringByName(Context context, String name) {
        return getString(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getDrawableId(context, name);
    }

    /**
     * Returns the drawable's resource id, not the Drawable itself.
     */
    public static int getDrawable(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    /**
     * getViewId and getIdResId return the same value as getId, the kind of id findViewById takes.
     */
    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getIdResId(Context context, String name) {
        return getId(context, name);
    }

    /**
     * getLayout and its three aliases return 0 for an unknown layout, and LayoutInflater rejects 0
     * with Resources.NotFoundException.
     */
    public static int getLayout(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        return getLayout(context, name);
    }

    public static int getLayoutRes(Context context, String name) {
        return getLayout(context, name);
    }

    public static int getLayoutResId(Context context, String name) {
        return getLayout(context, name);
    }

    public static int getStyle(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getStyleId(Context context, String name) {
        return getStyle(context, name);
    }

    public static int getStyleResId(Context context, String name) {
        return getStyle(context, name);
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    /**
     * The named dimension in pixels, as Resources.getDimension gives it.
     */
    public static float getDimen(Context context, String name) {
        // getDimension scales dp and sp by the display metrics, so 8dp at density 2.0 gives 16.0.
        // The float keeps fractions that getDimensionPixelSize would round.
        return context.getResources().getDimension(getResId(context, name, "dimen"));
    }
}
