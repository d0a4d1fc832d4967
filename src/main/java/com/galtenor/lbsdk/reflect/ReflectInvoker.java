package com.galtenor.lbsdk.reflect;

import android.content.Context;

import com.galtenor.lbsdk.trace.TraceLog;

import java.lang.reflect.Method;

/**
 * 按类名反射调用方法, 失败时返回null
 */
public class ReflectInvoker {
    private Class<?> clazz;

    public ReflectInvoker(String className, Context context) {
        try {
            clazz = Class.forName(className, true, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            TraceLog.logException("ReflectInvoker", e);
        }
    }

    public Object call(String method, Class[] types, Object... args) {
        return call(null, method, types, args);
    }

    public Object call(Object target, String method) {
        return call(target, method, new Class[0], new Object[0]);
    }

    public Object call(Object target, String method, Class[] types, Object[] args) {
        if (clazz == null) {
            return null;
        }
        try {
            Method m = clazz.getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Exception e) {
            TraceLog.logException("ReflectInvoker", e);
            return null;
        }
    }
}
