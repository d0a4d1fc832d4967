/*
 * Lazily resolves a reflective handle to IContentProvider's call(String, String, Bundle) method
 * and caches it in a static field.
 */
package com.galtenor.lbsdk.provider;

import android.os.Bundle;

import com.galtenor.lbsdk.reflect.MethodRef;
import com.galtenor.lbsdk.reflect.MethodSignature;
import com.galtenor.lbsdk.reflect.Reflector;

import java.lang.reflect.Method;

public class ContentProviderCallHook {
	@MethodSignature(name = "call", parameterTypes = {String.class, String.class, Bundle.class})
	private static MethodRef<Bundle> callMethod;
	public static Class iContentProviderClass;

	public synchronized static MethodRef<Bundle> getCallMethod() {
		if(callMethod == null) {
			// Reflector may fill the annotated field itself; the manual lookup below runs only if
			// callMethod is still null afterwards.
			iContentProviderClass = Reflector.bindFields(ContentProviderCallHook.class, "android.content.IContentProvider");
			if(callMethod == null) {
				try {
					Class clazz = Class.forName("android.content.IContentProvider");
					Method method = clazz.getDeclaredMethod("call", String.class, String.class, Bundle.class);
					method.setAccessible(true);
					callMethod = new MethodRef<Bundle>(method);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return callMethod;
	}
}
