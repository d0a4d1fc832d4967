/*
 * Resolves a declared field on a target class by the name in a FieldName annotation and makes it
 * accessible; without that annotation, construction fails with NoSuchFieldException.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.reflect.Field;

public class StaticFieldRef<T> {
    private Field field;

    public StaticFieldRef(Class target, Field targetField) throws NoSuchFieldException {

        if (targetField.isAnnotationPresent(FieldName.class)) {
            String fieldName = targetField.getAnnotation(FieldName.class).value();

            field = target.getDeclaredField(fieldName);
            field.setAccessible(true);
        } else {
            throw new NoSuchFieldException(targetField.getName());
        }
    }
}
