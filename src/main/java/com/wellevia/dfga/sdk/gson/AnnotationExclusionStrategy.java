/*
 * Gson exclusion strategy that skips any class, and any field, carrying the ExcludeFromJson
 * annotation, so Gson leaves those members out of JSON wherever this strategy is registered.
 */
package com.wellevia.dfga.sdk.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * gson处理时，跳过带有ExcludeFromJson 注解的java类或java类的字段
 *
 */

public class AnnotationExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(Class<?> fieldAttributes) {
        return fieldAttributes.getAnnotation(ExcludeFromJson.class) != null;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        return fieldAttributes.getAnnotation(ExcludeFromJson.class) != null;
    }
}
