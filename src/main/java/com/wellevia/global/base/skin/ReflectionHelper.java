package com.wellevia.global.base.skin;

import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Reflection工具类
 */
public class ReflectionHelper {
    private static final String TAG = "a";

    /**
     * Resolves the class by name when one is given, else from the target; returns null when
     * neither yields a class, when the field is absent anywhere up the hierarchy, or when the read
     * throws.
     */
    private static Object readField(
            String targetClassName, Object target, String fieldName) {

        Class<?> clazz = null;
        if (!TextUtils.isEmpty(targetClassName)) {
            try {
                clazz = Class.forName(targetClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            if (target != null) {
                clazz = target.getClass();
            }
        }

        if (clazz == null) {
            return null;
        }

        try {
            Field field = findDeclaredField(clazz, fieldName);
            if (field == null) {
                return null;
            }

            field.setAccessible(true);

            // For a static field the target is ignored; for an instance field a null or mismatched
            // target throws and ends in a null return.
            return field.get(target);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        }

        return null;
    }

    public static Object getFieldValue(Object target, String
            fieldName) {
        return readField(null, target, fieldName);
    }

    /**
     * Walks superclasses until Object, so inherited private fields are found; logs and returns
     * null only after Object itself lacks the field.
     */
    private static Field findDeclaredField(Class<?> clazz, String fieldName) {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            if (clazz.equals(Object.class)) {
                LogUtils.e(TAG + e.toString());
                return null;
            }

            return findDeclaredField(clazz.getSuperclass(), fieldName);
        }
    }

    /**
     * get the outer this object of the target object
     *
     * @param target target object
     * @return outer this object of the target object
     */
    public static <T> T getOuterThis(Object target) {
        // With no name given, getOuterField starts from "this$0", the field javac uses for an
        // enclosing instance.
        return getOuterField(target, null);
    }

    /**
     * get a synthetic field of the target object, which is starting with "this$"
     *
     * @param target    target object
     * @param fieldName field name
     * @return this$0
     */
    private static <T> T getOuterField(Object target, String fieldName) {
        // Target must be non-null; a null target throws here.
        Class<?> clazz = target.getClass();
        if (fieldName == null || fieldName.isEmpty()) {
            fieldName = "this$0";
        }

        Field field;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
        field.setAccessible(true);
        // A field named this$0 that is not final synthetic is a user field shadowing the name, so
        // the search retries with "this$0$", "this$0$$" and so on.
        if (isFinalSynthetic(field.getModifiers())) {
            try {
                return (T) field.get(target);
            } catch (IllegalAccessException e) {
                // Cannot occur after setAccessible(true) in normal use, so it is rethrown
                // unchecked rather than returned as null.
                throw new RuntimeException(e);
            }
        } else {
            return getOuterField(target, fieldName + "$");
        }
    }

    /**
     * decide whether the field is of final synthetic one
     *
     * @param modifiers modifiers
     * @return whether the field is of final synthetic one
     */
    private static boolean isFinalSynthetic(int modifiers) {
        // 0x1010 = FINAL (0x10) | SYNTHETIC (0x1000)
        return (modifiers & 0x1010) == 0x1010;
    }
}
