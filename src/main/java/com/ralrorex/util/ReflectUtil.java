/*
 * Reads a named field by reflection from the grandparent class of the target's runtime class,
 * returning null and printing the error if the field or class level does not exist.
 */
package com.ralrorex.util;

import java.lang.reflect.Field;

public class ReflectUtil {
    // Reads a field declared two levels up the class hierarchy
    public static Object getPrivateFieldValue(Object target, String fieldName) {
        Object value = null;

        try {
            // The lookup starts at the grandparent of the runtime class, so the result depends on
            // the concrete subclass passed in, not on the declared type.
            Field field = target.getClass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
