/*
 * Retained at run time and allowed only on fields, so the two names can be read by reflection;
 * neither member has a default, so every use must give both.
 */
package com.wellevia.global.base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field to be filled by FragmentViewInjector: str_ID is the resource name and type
 * its resource type (for views "id"), as in {@code @ViewMapping(str_ID = "global_btn_next",
 * type = "id")}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {

    String str_ID();

    String type();
}
