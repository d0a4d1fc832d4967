/*
 * Resolves a declared method on a target class from a field's signature annotation and invokes it
 * with a null receiver, as a static method needs.
 */
package com.galtenor.lbsdk.reflect;

import android.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StaticMethodRef<R> {

    private Method method;

    public StaticMethodRef(Class target, Field targetMethodField) throws ClassNotFoundException,
        NoSuchMethodException {

        Pair<String, Class[]> pair = Reflector.parseSignature(targetMethodField);
        method = target.getDeclaredMethod(pair.first, pair.second);
        method.setAccessible(true);
    }

    /**
     * Takes the arguments as one array rather than varargs, and turns any failure into null
     * without logging.
     */
    @SuppressWarnings("unchecked")
    public R invoke(Object[] args) {
        R result;
        try {
            result = (R) method.invoke(null, args);
        } catch (Exception ex) {
            result = null;
        }
        return result;

    }
}
