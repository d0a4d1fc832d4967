/*
 * Calls a method on a ContentProviderClient across API levels, returning the resulting Bundle.
 * From API 17 it uses the public call method; below that it reads the client's mContentProvider
 * field and invokes call reflectively on it.
 */
package com.galtenor.lbsdk.provider;

import android.content.ContentProviderClient;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.galtenor.lbsdk.reflect.FieldName;
import com.galtenor.lbsdk.reflect.FieldRef;
import com.galtenor.lbsdk.reflect.MethodRef;
import com.galtenor.lbsdk.reflect.Reflector;

import java.lang.reflect.Field;

public class ProviderClientHook {

	@FieldName("mContentProvider")
	public static FieldRef<Object> contentProviderField;
	public static Class contentProviderClientClass = Reflector.bindFields(ProviderClientHook.class, ContentProviderClient.class);
	
	static {
		// Static initialisers run in textual order, so this checks the outcome of the binding
		// above; if reflection also fails, the field stays null.
		if(contentProviderField == null) {
			// Fall back to plain reflection when the annotated binding did not resolve the field
			try {
				Field field = ContentProviderClient.class.getDeclaredField("mContentProvider");
				field.setAccessible(true);
				contentProviderField = new FieldRef<Object>(field);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Bundle call(ContentProviderClient contentProviderClient, String method, String arg, Bundle extras) throws RemoteException {
		Bundle bundle = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			bundle =  contentProviderClient.call(method, arg, extras);
		else {
			// Below API 17 the call goes directly to the client's underlying IContentProvider
			Object contentProvider = contentProviderField.get(contentProviderClient);
			// When the client holds no provider, null is returned without any call.
			if(contentProvider != null) {
				MethodRef<Bundle> methodRef = ContentProviderCallHook.getCallMethod();
				bundle = methodRef.invoke(contentProvider, method, arg, extras);
			}
		}
		return bundle;
	}
	
}
