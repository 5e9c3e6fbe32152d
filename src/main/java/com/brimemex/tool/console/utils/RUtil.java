/*
 * Looks up Android resources by name in the calling app's package. Most helpers call
 * Resources.getIdentifier with a fixed type name, and the value getters then load that ID.
 * Styleable and attr entries are read by reflection over the generated R class instead, because
 * styleable arrays cannot be reached through getIdentifier.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class RUtil {
	/**
	 * Yields 0 when no resource of that name and type exists. The value getters below then pass 0
	 * to Resources, which throws Resources.NotFoundException.
	 */
	public static int getResId(Context context, String resId, String resType) {
		return context.getResources().getIdentifier(resId, resType,context.getPackageName());
	}
	

	/**
	 * Scans the nested classes of <package>.R for one whose simple name equals fileState, then
	 * returns the static value of the public field named resId: an int[] for a styleable array, or
	 * a boxed Integer. Returns null when the R class, nested class or field is absent, or on any
	 * reflection error.
	 */
	public static Object getResIdWithReflect(Context context, String resId, String fileState) {
		String packageName = context.getPackageName();
		String clazzName = packageName + ".R";
		try {
			Class<?> rClazz = Class.forName(clazzName);
			Class<?>[] childClazzs = rClazz.getClasses();
			for (Class<?> childClazz : childClazzs) {
				String childClazzSimpleName = childClazz.getSimpleName();
				if (childClazzSimpleName.equals(fileState)) {
					
					Field[] fields = childClazz.getFields();
					for (Field field : fields) {
						
						String name = field.getName();
						if (name.equals(resId)) {
							
							System.out.println(name);
							  return field.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getResStyleId(Context context, String resName) {
		return getResId(context, resName, "style");
	}

	public static int getResLayoutId(Context context, String resName) {
		return getResId(context, resName, "layout");
	}

	public static int getResDrawableId(Context context, String resName) {
		return getResId(context, resName, "drawable");
	}

	public static int getResViewId(Context context, String resName) {
		return getResId(context, resName, "id");
	}
	
	public static int getResColor(Context context, String resName) {
		return context.getResources().getColor(getResColorId(context, resName));
	}

	public static int getResColorId(Context context, String resName) {
		return getResId(context, resName, "color");
	}

	public static int getResAnimId(Context context, String resName) {
		return getResId(context, resName, "anim");
	}

	public static String getResString(Context context, String resName) {
		return context.getResources().getString(getResId(context, resName, "string"));
	}

	public static int getResRawId(Context context, String resName) {
		return getResId(context, resName, "raw");
	}

	public static int getResStyleableId(Context context, String resName){
		// Unboxing throws NullPointerException when the reflective lookup returns null, and the
		// same holds for getResAttrId.
		return (Integer) getResIdWithReflect(context, resName, "styleable");
	}

	/**
	 * Throws ClassCastException if the name refers to an index field rather than an array.
	 */
	public static int[] getStyleableArray(Context context, String resName){
		return (int[]) getResIdWithReflect(context, resName, "styleable");
	}


	public static int getResAttrId(Context context, String resName){
		return (Integer) getResIdWithReflect(context, resName, "attr");
	}

	public static float getResDimen(Context context, String resName) {
		return context.getResources().getDimension(getResDimenId(context, resName));
	}

	public static int getResDimenId(Context context, String resName) {
		return getResId(context, resName, "dimen");
	}
}
