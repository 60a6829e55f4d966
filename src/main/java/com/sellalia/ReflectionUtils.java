package com.sellalia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Utilitats de reflexió per interactuar amb Minecraft de forma segura,
 * amb memòria cau dels camps i mètodes trobats.
 */
public class ReflectionUtils {
    /**
     * Entries are never removed, and HashMap is unsynchronized, so these caches expect calls from
     * one thread.
     */
    private static final Map<String, Field> fieldCache = new HashMap<>();
    private static final Map<String, Method> methodCache = new HashMap<>();

    /**
     * Obté el valor d'un camp d'una instància de manera dinàmica basant-se en el seu tipus.
     */
    public static Object getFieldValue(Object instance, Class<?> type) {
        // Null comes back for a null instance, for no match and for any swallowed reflection
        // error, so a field that holds null looks the same as a failure.
        if (instance == null) return null;
        // The key pairs the runtime class with the requested type, so subclasses of one type get
        // separate entries.
        String key = instance.getClass().getName() + "_" + type.getName();
        try {
            Field f = fieldCache.get(key);
            if (f != null) return f.get(instance);

            for (Field field : instance.getClass().getDeclaredFields()) {
                // Matches in either direction of assignability, and the first declared field wins.
                // getDeclaredFields returns fields in no guaranteed order.
                if (field.getType().isAssignableFrom(type) || type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    fieldCache.put(key, field);
                    return field.get(instance);
                }
            }
            
            // Si no s'ha trobat a la classe, mirem les superclasses
            Class<?> clazz = instance.getClass().getSuperclass();
            while (clazz != null) {
                for (Field field : clazz.getDeclaredFields()) {
                    // Superclass fields match only when their type is a supertype of the requested
                    // type, which is a narrower test than the one above.
                    if (field.getType().isAssignableFrom(type)) {
                        field.setAccessible(true);
                        fieldCache.put(key, field);
                        return field.get(instance);
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Invoca un mètode basant-se en una coincidència parcial del nom o del tipus de retorn.
     */
    public static Object invokeMethod(Object instance, String nameFragment, Class<?>[] paramTypes, Object... args) {
        if (instance == null) return null;
        // The key includes paramTypes, so a call with other parameter types searches again.
        String key = instance.getClass().getName() + "_" + nameFragment + java.util.Arrays.toString(paramTypes);
        try {
            Method m = methodCache.get(key);
            if (m != null) return m.invoke(instance, args);

            // getMethods lists public methods only, including inherited ones.
            for (Method method : instance.getClass().getMethods()) {
                // The fragment may match either the method name or the simple name of its return
                // type.
                if (method.getName().contains(nameFragment) || method.getReturnType().getSimpleName().contains(nameFragment)) {
                    boolean match = true;
                    // A null entry in paramTypes matches any parameter. A null paramTypes array
                    // throws inside the try and yields null.
                    if (method.getParameterCount() == paramTypes.length) {
                        for (int i = 0; i < paramTypes.length; i++) {
                            // Primitive parameters need the primitive class: Integer.class does
                            // not match an int parameter.
                            if (paramTypes[i] != null && !method.getParameterTypes()[i].isAssignableFrom(paramTypes[i])) {
                                match = false;
                                break;
                            }
                        }
                    } else {
                        match = false;
                    }
                    if (match) {
                        method.setAccessible(true);
                        methodCache.put(key, method);
                        return method.invoke(instance, args);
                    }
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Estableix de forma segura el valor d'una variable uniforme mitjançant reflexió.
     */
    public static void setUniform(Object uniform, float value) {
        // Uses the first public one-argument set method taking float or Float. The search is not
        // cached and repeats on every call.
        if (uniform == null) return;
        try {
            for (Method m : uniform.getClass().getMethods()) {
                if (m.getName().equals("set") && m.getParameterCount() == 1 && 
                   (m.getParameterTypes()[0] == float.class || m.getParameterTypes()[0] == Float.class)) {
                    m.setAccessible(true);
                    m.invoke(uniform, value);
                    return;
                }
            }
        } catch (Exception ignored) {}
    }
}
