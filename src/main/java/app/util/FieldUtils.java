/*
 * Reflection helpers that find a field by name on an object's class or its superclasses and write
 * a value into it. Non-public fields are made accessible first.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

public class FieldUtils {

    public static Field searchField(Class<?> type, String name) {
        // The walk stops before Object, so fields declared on Object are never found. The class
        // nearest the given type that declares the name wins.
        for (Class<?> clazz = type; clazz != Object.class; clazz = Objects.requireNonNull(clazz).getSuperclass()) {
            try {
                return clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // not declared here, keep searching in the superclass
            }
        }
        return null;
    }


    public static void makeAccessible(Field field) {
        // Access is opened when either the field or its declaring class is not public, since a
        // public field in a non-public class still needs it.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }

    }

    public static void setField(Object target, String name, Object value) {
        Field field = findField(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        } else {
            makeAccessible(field);

            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                // An access failure is reported to the caller; the field keeps its old value.
                throw new IllegalStateException("Could not set field [" + name + "] on target [" + target + "]", e);
            }

        }
    }

    public static Field findField(Object target, String name) {
        Class<?> type = target.getClass();
        return searchField(type, name);
    }
}
