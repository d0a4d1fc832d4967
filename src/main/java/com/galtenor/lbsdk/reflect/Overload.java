/*
 * Describes one group of parameter types for a MethodOverloads annotation, given as Class objects
 * or as class names.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Overload {
    public static final int CLASS = 0;
    public static final int CLASS_NAME = 1;

    Class[] classes() default {};

    String[] classNames() default {};

    /**
     * kind selects which array parseSignature reads; any other value adds no types.
     */
    int kind() default CLASS;
}
