/* Part of the stand-in for Firebase Database: converts between Java objects and stored data. */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stored data is a TreeMap of children (never empty: an empty node is null) or a String, Long or
 * Boolean leaf. Stored maps are never changed once made. Objects are stored and built through
 * their public fields, the only properties the app's models have.
 */
class Values {

    /** The service's key order: 32-bit integer keys first, by value, then other keys as text. */
    static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }

    /**
     * The service's order of child values: missing first, then false, true, numbers, strings,
     * objects.
     */
    static int compareOrder(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /**
     * Stored form of a value: null for null or nothing; Lists (by index) as children; other
     * objects by their public fields, leaving out @Exclude ones. Numbers are stored as Long.
     */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            // Fractions are cut off here (2.7 becomes 2). Firebase keeps doubles.
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEYS);
        try {
            // Maps have no case here: they have no public fields, so they store as nothing.
            // Firebase stores their entries.
            if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    put(map, String.valueOf(i), list.get(i));
                }
            } else {
                // Getters are ignored. Firebase also stores bean properties read through public
                // getters.
                for (Field f : value.getClass().getFields()) {
                    int mod = f.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isAnnotationPresent(Exclude.class)) {
                        put(map, f.getName(), f.get(value));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't store " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            map.put(key, node);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T toObject(Object node, Class<T> type) {
        return (T) toObject(node, (Type) type);
    }

    private static Object toObject(Object node, Type type) {
        if (node == null) {
            return null;
        }
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (cls == String.class || cls == Boolean.class || cls == boolean.class) {
            return node;
        }
        // Only int and long are converted. Firebase also fills double, float and their boxed
        // types.
        if (node instanceof Number) {
            Number n = (Number) node;
            if (cls == int.class || cls == Integer.class) return n.intValue();
            if (cls == long.class || cls == Long.class) return n.longValue();
        }
        Map<?, ?> children = (Map<?, ?>) node;
        try {
            if (List.class.isAssignableFrom(cls)) {
                Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
                List<Object> list = new ArrayList<>();
                for (Object child : children.values()) {
                    list.add(toObject(child, item));
                }
                return list;
            }
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Map.Entry<?, ?> e : children.entrySet()) {
                set(object, (String) e.getKey(), e.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't build " + cls.getName(), e);
        }
    }

    /** Sets the public field named key; unknown keys are skipped. */
    private static void set(Object object, String key, Object node) throws ReflectiveOperationException {
        for (Field f : object.getClass().getFields()) {
            if (f.getName().equals(key) && !Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) {
                f.setAccessible(true);
                Object value = toObject(node, f.getGenericType());
                if (value != null) {
                    f.set(object, value);
                }
                return;
            }
        }
    }
}
