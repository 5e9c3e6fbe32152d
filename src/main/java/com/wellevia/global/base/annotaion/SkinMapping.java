/*
 * Kept at run time and allowed only on fields, so reflection can read each mapping's four names;
 * none of the four members has a default, so every use must give all of them.
 */
package com.wellevia.global.base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the skin resource for one attribute of a view: attr_refValue is the skin resource name,
 * attr_refType its resource type, attr_type the view attribute it sets and view_id the view, as in
 * {@code @SkinMapping(attr_refValue = "global_lib_login_title_color", attr_type = "textColor",
 * view_id = "global_head_title", attr_refType = "color")}. Nothing in the SDK applies skins, so the
 * mapping is only a marker.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SkinMapping {

    String attr_refValue();

    String attr_type();

    String view_id();

    /**
     * With attr_refValue this forms the name and type pair that ResourceHelper.getResId(Context,
     * String, String) takes.
     */
    String attr_refType();
}
