/*
 * Resolves a declared constructor of a target class from the parameter types in a field's
 * signature annotation and makes it accessible; the name part of the parsed signature is not used.
 */
package com.galtenor.lbsdk.reflect;

import android.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ConstructorRef<T> {
    private final Constructor<T> constructor;

    public ConstructorRef(Class target, Field field) throws ClassNotFoundException, NoSuchMethodException {

        Pair<String, Class[]> p = Reflector.parseSignature(field);

        constructor = target.getDeclaredConstructor(p.second);
        constructor.setAccessible(true);
    }
}
