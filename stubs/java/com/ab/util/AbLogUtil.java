package com.ab.util;

/**
 * Stands in for the outside library AndBase (com.ab.util.AbLogUtil): remembers the class whose
 * name is used as the log tag.
 */
public class AbLogUtil {
	public static String tag = "AbLogUtil";

	public static void prepareLog(Class<?> clazz) {
		tag = clazz.getSimpleName();
	}
}
