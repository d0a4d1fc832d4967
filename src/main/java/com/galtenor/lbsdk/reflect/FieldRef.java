/*
 * Wraps a reflected field, given directly or looked up on a target class by the name in a
 * FieldName annotation, and reads its value from a given object.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.reflect.Field;

public class FieldRef<T> {
    private final Field field;

    /**
     * With no FieldName annotation there is no name to look up, so this is reported as
     * NoSuchFieldException.
     */
    public FieldRef(Class target, Field targetField) throws NoSuchFieldException {

        if (!targetField.isAnnotationPresent(FieldName.class))
            throw new NoSuchFieldException(targetField.getName());

        String fieldName = targetField.getAnnotation(FieldName.class).value();

        field = target.getDeclaredField(fieldName);
        field.setAccessible(true);
    }

    public FieldRef(Field field) {
        this.field = field;
    }

    /**
     * Any failure yields null, so a null value and a failed read look the same.
     */
    @SuppressWarnings("unchecked")
    public T get(Object object) {
        T result;
        try {
            result = (T) field.get(object);
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }
}
