/*
 * Walks from the object's own class up to Object, so a field declared in a subclass shadows a
 * field of the same name higher up.
 */
package com.wellevia.onegameguard.utils;

import java.lang.reflect.Field;

/**
 * Reads a (possibly hidden) field by name, searching the object's class and its superclasses;
 * null when there is no such field or it cannot be read.
 */
public abstract class ReflectUtils {

    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null) {
            return null;
        }
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
