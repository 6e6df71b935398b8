// Stand-in for Firebase Cloud Firestore: an in-memory document store in the app's process (stubs/, see README).
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Converts between app objects (Maps or POJOs) and stored field values, by reflection. */
final class Mapper {
    private Mapper() {
    }

    // ---- app object -> stored values ----

    /** A Map or a POJO as a document's fields (new deep copy, FieldValue sentinels resolved). */
    static Map<String, Object> toData(Object data) {
        if (data == null) {
            throw new IllegalArgumentException("Document data must not be null");
        }
        Object value = normalise(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a Map or an object, not " + data.getClass());
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) value;
        return map;
    }

    /** Deep copy of stored fields. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> fields) {
        return (Map<String, Object>) normalise(fields);
    }

    /** One value in its stored form; also serves as deep copy of stored values. */
    static Object normalise(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long
                || v instanceof Double || v instanceof GeoPoint) {
            return v;
        }
        if (v instanceof FieldValue) {
            // The sentinel becomes the local time, as a Date, at once; Firestore fills in the
            // server's time when the write reaches the server.
            return new Date();
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Character) {
            // A Character is stored as a one-letter String, unlike Firestore, which refuses
            // Characters.
            return v.toString();
        }
        if (v instanceof Date) {
            // Dates stay Dates, so reads give back a Date; Firestore stores them as timestamps,
            // and DocumentSnapshot.get() returns a Timestamp.
            return new Date(((Date) v).getTime());
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                // Non-string keys are turned into Strings here; Firestore refuses maps with
                // non-string keys.
                map.put(String.valueOf(e.getKey()), normalise(e.getValue()));
            }
            return map;
        }
        if (v instanceof Collection || v instanceof Object[]) {
            // Arrays are stored as lists here; Firestore refuses to serialize arrays and asks for
            // Lists instead.
            Collection<?> items = v instanceof Collection ? (Collection<?>) v : Arrays.asList((Object[]) v);
            List<Object> list = new ArrayList<>();
            for (Object item : items) {
                list.add(normalise(item));
            }
            return list;
        }
        return pojoToMap(v);
    }

    private static Map<String, Object> pojoToMap(Object pojo) {
        Class<?> c = pojo.getClass();
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            // ServerTimestamp is the only annotation honoured here, so Exclude and PropertyName
            // have no effect, unlike Firestore.
            for (Field f : c.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    put(map, f.getName(), f.get(pojo), f.isAnnotationPresent(ServerTimestamp.class));
                }
            }
            for (Method m : c.getMethods()) {
                String prop = getterProperty(m);
                if (prop == null || map.containsKey(prop) || hasPublicField(c, prop)) {
                    continue;
                }
                Field f = declaredField(c, prop);
                boolean stamp = m.isAnnotationPresent(ServerTimestamp.class)
                        || (f != null && f.isAnnotationPresent(ServerTimestamp.class));
                put(map, prop, m.invoke(pojo), stamp);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not serialize " + c.getName(), e);
        }
        return map;
    }

    private static void put(Map<String, Object> map, String name, Object value, boolean serverTimestamp) {
        map.put(name, value == null && serverTimestamp ? new Date() : normalise(value));
    }

    private static String getterProperty(Method m) {
        String n = m.getName();
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String rest = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : "";
        return rest.isEmpty() ? null : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static boolean hasPublicField(Class<?> c, String name) {
        try {
            return !Modifier.isStatic(c.getField(name).getModifiers());
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /** A field of any visibility named name, in c or a superclass. */
    private static Field declaredField(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look further up
            }
        }
        return null;
    }

    // ---- stored values -> app object ----

    static <T> T toObject(Map<String, Object> fields, Class<T> c) {
        T obj;
        try {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize object: " + c.getName()
                    + " needs a no-argument constructor", e);
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String name = e.getKey();
            try {
                Field f = publicField(c, name);
                if (f != null) {
                    Object v = convert(e.getValue(), f.getGenericType(), name);
                    if (v != null || !f.getType().isPrimitive()) {
                        f.set(obj, v);
                    }
                    continue;
                }
                Method setter = setter(c, name);
                if (setter != null) {
                    Type t = setter.getGenericParameterTypes()[0];
                    Object v = convert(e.getValue(), t, name);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(obj, v);
                    }
                }
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("Could not deserialize field " + name + " of " + c.getName(), ex);
            }
        }
        return obj;
    }

    private static Field publicField(Class<?> c, String name) {
        try {
            Field f = c.getField(name);
            return Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Method setter(Class<?> c, String name) {
        String wanted = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(wanted) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    /** value (stored form) converted to the given target type; null stays null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type, String name) {
        Class<?> c = rawClass(type);
        if (value == null) {
            return null;
        }
        if (c == Object.class) {
            return normalise(value);
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (c == int.class || c == Integer.class) {
                return n.intValue();
            } else if (c == long.class || c == Long.class) {
                return n.longValue();
            } else if (c == double.class || c == Double.class) {
                return n.doubleValue();
            } else if (c == float.class || c == Float.class) {
                return n.floatValue();
            } else if (c == short.class || c == Short.class) {
                return n.shortValue();
            } else if (c == byte.class || c == Byte.class) {
                return n.byteValue();
            } else if (c == Number.class) {
                return n;
            }
        }
        if (c == String.class) {
            // Any value becomes its String form here, so a stored Long 5 becomes "5"; Firestore
            // fails to deserialize a non-String value into a String.
            return value instanceof String ? value : String.valueOf(value);
        }
        if ((c == boolean.class || c == Boolean.class) && value instanceof Boolean) {
            return value;
        }
        if (c == Date.class && value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (c == GeoPoint.class && value instanceof GeoPoint) {
            return value;
        }
        if (c.isEnum() && value instanceof String) {
            return Enum.valueOf((Class<Enum>) c, (String) value);
        }
        if (c.isAssignableFrom(HashMap.class) && value instanceof Map) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), convert(e.getValue(), valueType, name));
            }
            return out;
        }
        if (c.isAssignableFrom(ArrayList.class) && value instanceof List) {
            Type itemType = typeArgument(type, 0);
            List<Object> out = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                out.add(convert(item, itemType, name));
            }
            return out;
        }
        if (value instanceof Map && !c.isPrimitive() && !c.isInterface() && !c.getName().startsWith("java.")) {
            return toObject((Map<String, Object>) value, c);
        }
        throw new IllegalArgumentException("Could not deserialize field " + name + ": a "
                + value.getClass().getSimpleName() + " cannot become " + type.getTypeName());
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class; // type variables and wildcards
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }
}
