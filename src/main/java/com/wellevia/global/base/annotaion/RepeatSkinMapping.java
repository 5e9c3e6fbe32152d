/*
 * Container annotation that lets one field carry several SkinMapping entries; it is kept at run
 * time so reflection can read them.
 */
package com.wellevia.global.base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The skin mappings of one view field, see SkinMapping.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RepeatSkinMapping {

    SkinMapping[] value();
}
