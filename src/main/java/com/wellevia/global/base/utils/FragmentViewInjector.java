/*
 * Walks the target's class hierarchy from its own class up to just below Object. For each field
 * with ViewMapping, it resolves the annotation's name and type to an id, looks the view up under
 * root, and writes it into the field by reflection, even when the field is private.
 */
package com.wellevia.global.base.utils;

import android.view.View;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewMapping} fields of an object, including those declared in its
 * superclasses, with the views of a layout, found by resource name through ResourceHelper. A
 * field whose view is not in the layout is set to null.
 */
public class FragmentViewInjector {

    public static void inject(Object target, View root) {
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class;
                clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping == null) {
                    continue;
                }
                int id = ResourceHelper.getResId(root.getContext(), mapping.str_ID(), mapping.type());
                // Id 0 is never a valid resource id, so the lookup is skipped; a resolved id that
                // is absent from this layout also gives null from findViewById.
                View view = id == 0 ? null : root.findViewById(id);
                // Needed for private fields. A field of a view type that does not fit makes set
                // throw IllegalArgumentException, which is not caught.
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    // Turns the checked exception into an unchecked one, so callers of inject need
                    // no throws clause.
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
