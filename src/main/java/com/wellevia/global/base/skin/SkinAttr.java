/*
 * Plain holder; both fields are public and start as null and 0.
 */
package com.wellevia.global.base.skin;

/**
 * One skinnable attribute of a view: the resource type ("color", "drawable", "mipmap") and its id.
 */
public class SkinAttr {
    public String type;
    public int resId;
}
