/*
 * Runtime field annotation that pairs a name with an array of Overload entries, readable through
 * reflection.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only fields may carry it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodOverloads {
    /**
     * 方法的重载描述
     */
    Overload[] overloads();

    /**
     * 方法名称
     */
    String name();
}
