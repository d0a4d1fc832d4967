/*
 * Checks whether a named class can be loaded, and holds a source-only class-name constant.
 */
package com.ralvenor.common.reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Clazz {
	public static boolean isDependency(String paramString) {
		try {
			// Passing false skips static initialisation; any exception means the class is not
			// loadable.
			Class.forName(paramString, false, Clazz.class.getClassLoader());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface Name {
		String CLASS_LE_BIAN = "com.galtenor.lbsdk.LebianSdk";
	}
}
