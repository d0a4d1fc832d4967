/*
 * Wraps a reflected instance method, given directly or resolved by name and parameter types from a
 * field's signature annotation, and invokes it on a receiver with variable arguments.
 */
package com.galtenor.lbsdk.reflect;

import android.util.Pair;

import com.galtenor.lbsdk.trace.TraceLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MethodRef<R> {
    private Method method;

    public MethodRef(Method method) {
        this.method = method;
    }

    public MethodRef(Class target, Field targetMethodField) throws ClassNotFoundException,
        NoSuchMethodException {
        Pair<String, Class[]> p = Reflector.parseSignature(targetMethodField);

        method = target.getDeclaredMethod(p.first, p.second);
        method.setAccessible(true);
    }

    /**
     * Failures are logged under "MethodRefDef" and turned into null, so a null return and a failed
     * call look the same.
     */
    @SuppressWarnings("unchecked")
    public R invoke(Object object, Object... args) {
        R result;
        try {
            result = (R) method.invoke(object, args);
        } catch (Exception ex) {
            TraceLog.logException("MethodRefDef", ex);
            result = null;
        }
        return result;

    }
}
