/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
 * registry here serves. There is no database server: the tree lives in memory for the process.
 * It stores what is written (strings, whole numbers as Long, and beans by their public fields),
 * returns it on reads, and calls listeners back on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    /** Null when empty, else a map of children; a written node is replaced, never changed. */
    private Object root;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        root = replace(root, path, 0, toPlain(value));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Copies the maps along the path; a map left empty disappears, as an empty node does. */
    private static Object replace(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(index);
        Object child = replace(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object toPlain(Object value) {
        if (value == null || value instanceof String) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    map.put(field.getName(), toPlain(field.get(value)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Failed to store " + value.getClass().getName(), e);
        }
        map.values().removeIf(child -> child == null);
        return map.isEmpty() ? null : map;
    }

    static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (value instanceof Number && (type == int.class || type == Integer.class)) {
            return ((Number) value).intValue();
        }
        if (value instanceof Number && (type == long.class || type == Long.class)) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            try {
                Object bean = type.getDeclaredConstructor().newInstance();
                for (Field field : type.getFields()) {
                    Object child = ((Map<?, ?>) value).get(field.getName());
                    if (!Modifier.isStatic(field.getModifiers()) && child != null) {
                        field.set(bean, convert(child, field.getType()));
                    }
                }
                return bean;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Failed to convert to " + type.getName(), e);
            }
        }
        throw new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }
}
