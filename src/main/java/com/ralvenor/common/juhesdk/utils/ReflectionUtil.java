/*
 * Calls methods by name through reflection, including private ones. The varargs invoke builds
 * parameter types from the arguments' runtime classes with getTypeClass, which uses rawType to
 * turn wrapper classes into primitives. Both invoke methods swallow any failure and return null,
 * so a null result can mean failure.
 */
package com.ralvenor.common.juhesdk.utils;

import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * A null args gives null, and an empty array gives an empty type array.
     */
    private static Class<?>[] getTypeClass(Object[] args){
        int len;
        Class<?>[] type = null;
        if(args != null){
            len = args.length;
            type = new Class[len];
            if(len>0){
                for(int i=0; i < len;i++){
                    // For example, an Integer argument becomes int.class, so it matches a
                    // parameter declared int but not one declared Integer.
                    type[i] = rawType(args[i].getClass());
                }
            }
        }
        return type;
    }

    /**
     * Classes that are not wrappers, such as String, come back unchanged.
     */
    public static Class<?> rawType(Class<?> typeClass){
        Class<?> baseType=typeClass;
        if(typeClass.equals(Boolean.class)){
            baseType = boolean.class;
        }
        if(typeClass.equals(Integer.class)){
            baseType = int.class;
        }
        if(typeClass.equals(Float.class)){
            baseType = float.class;
        }
        if(typeClass.equals(Double.class)){
            baseType = double.class;
        }
        if(typeClass.equals(Short.class)){
            baseType = short.class;
        }
        if(typeClass.equals(Long.class)){
            baseType = long.class;
        }
        if(typeClass.equals(Byte.class)){
            baseType = byte.class;
        }
        if(typeClass.equals(Character.class)){
            baseType = char.class;
        }
        return baseType;
    }

    public static Object invoke(Object obj, Class<?> receiver, String name,Class<?>[] type, Object[] args) {

        // Fetch and invoke the method.
        try {
            // Only methods declared on receiver itself are found, not inherited ones.
            Method method = receiver.getDeclaredMethod(name, type);
            method.setAccessible(true);
            return method.invoke(obj, args);
        }catch(Throwable e){
        }
        return null;
    }

    public static Object invoke(Object obj, String name, Object... args) {
        Class<?> type = obj.getClass();


        Class[] classes = getTypeClass(args);
        Class<?> receiver = type;


        // Fetch and invoke the method.
        try {
            Method method = receiver.getDeclaredMethod(name, classes);
            method.setAccessible(true);
            return method.invoke(obj, args);
        }catch(Throwable e){
        }
        return null;
    }

}
