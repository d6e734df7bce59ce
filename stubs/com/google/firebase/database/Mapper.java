/*
 * Converts app values to tree nodes and back much as Firebase does, but it accepts numbers of any
 * Number type, and children read back as plain values always come out as a Map.
 */
package com.google.firebase.database;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the Firebase Realtime Database stand-in (not served): turns the app's values into
 * nodes of the tree and back. Whole numbers become Long, other numbers Double; maps and lists
 * become children (a list's by index); any other object is a bean whose properties are its public
 * getters and setters (getX, isX, setX) and public fields, named by @PropertyName where present,
 * and left out where @Exclude marks the field, getter or setter of that name. Reading a bean needs
 * a no-argument constructor; keys that match no setter or public field are ignored.
 */
final class Mapper {

    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private Mapper() {
    }

    @SuppressWarnings("unchecked")
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && Math.abs(number) < 0x1p63 ? (Object) (long) number : (Object) number;
        }
        // Any other Number, such as Short, BigInteger or BigDecimal, is cut to a long here, where
        // Firebase accepts only int, long, float and double and throws for the rest.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> node = new TreeMap<>(Repo.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object element : (Collection<Object>) value) {
                putChild(node, String.valueOf(index++), toTree(element));
            }
        } else {
            // Enums get no special case and are taken as beans here, whereas Firebase stores an
            // enum by its name.
            Bean bean = bean(value.getClass());
            for (String name : bean.names()) {
                putChild(node, name, toTree(bean.read(value, name)));
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object child) {
        if (child != null) {
            node.put(key, child);
        }
    }

    /** A node as plain values: a leaf as it is, children as a Map. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        // This is a Map even when the keys are list indices, where Firebase answers a List for
        // array-like children.
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            plain.put((String) child.getKey(), toPlain(child.getValue()));
        }
        return plain;
    }

    /** A node as a value of type: a String, boolean, number, List, Map, bean or plain Object. */
    static Object fromTree(Object node, Type type) {
        if (node == null) {
            return null;
        }
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type[] arguments = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (raw == Object.class) {
            return toPlain(node);
        }
        if (raw == String.class) {
            return expect(node, String.class, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return expect(node, Boolean.class, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            Number number = (Number) expect(node, Number.class, raw);
            if (raw == int.class || raw == Integer.class) {
                return number.intValue();
            }
            if (raw == long.class || raw == Long.class) {
                return number.longValue();
            }
            if (raw == float.class || raw == Float.class) {
                return number.floatValue();
            }
            return number.doubleValue();
        }
        Map<?, ?> children = (Map<?, ?>) expect(node, Map.class, raw);
        if (raw.isAssignableFrom(ArrayList.class)) {
            List<Object> list = new ArrayList<>();
            for (Object child : children.values()) {
                list.add(fromTree(child, arguments != null ? arguments[0] : Object.class));
            }
            return list;
        }
        if (raw.isAssignableFrom(HashMap.class)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> child : children.entrySet()) {
                map.put((String) child.getKey(), fromTree(child.getValue(), arguments != null ? arguments[1] : Object.class));
            }
            return map;
        }
        Bean bean = bean(raw);
        Object instance = bean.create();
        for (Map.Entry<?, ?> child : children.entrySet()) {
            // A key that matches no setter or public field is dropped with no message here, where
            // Firebase also logs a warning.
            bean.write(instance, (String) child.getKey(), child.getValue());
        }
        return instance;
    }

    private static Object expect(Object node, Class<?> kind, Class<?> target) {
        if (!kind.isInstance(node)) {
            throw new DatabaseException("Failed to convert a value of type "
                    + (node instanceof Map ? "java.util.Map" : node.getClass().getName()) + " to " + target.getName());
        }
        return node;
    }

    private static Bean bean(Class<?> type) {
        return BEANS.computeIfAbsent(type, Bean::new);
    }

    /** The properties of one bean class. */
    private static final class Bean {
        private final Class<?> type;
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        Bean(Class<?> type) {
            this.type = type;
            Set<String> excluded = new HashSet<>();
            for (Method method : type.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String name = method.getName();
                boolean getter = method.getParameterCount() == 0 && method.getReturnType() != void.class;
                String prefix = getter && name.startsWith("get") ? "get" : getter && name.startsWith("is") ? "is"
                        : method.getParameterCount() == 1 && name.startsWith("set") ? "set" : null;
                if (prefix == null || name.length() == prefix.length()) {
                    continue;
                }
                String property = propertyName(method, decapitalize(name.substring(prefix.length())));
                if (method.isAnnotationPresent(Exclude.class)) {
                    excluded.add(property);
                } else {
                    (getter ? getters : setters).put(property, method);
                }
            }
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                        continue;
                    }
                    String property = propertyName(field, field.getName());
                    if (field.isAnnotationPresent(Exclude.class)) {
                        excluded.add(property);
                    } else if (Modifier.isPublic(modifiers)) {
                        fields.putIfAbsent(property, field);
                    }
                }
            }
            getters.keySet().removeAll(excluded);
            setters.keySet().removeAll(excluded);
            fields.keySet().removeAll(excluded);
        }

        private static String propertyName(AnnotatedElement element, String name) {
            PropertyName annotation = element.getAnnotation(PropertyName.class);
            return annotation != null ? annotation.value() : name;
        }

        /** "Name" is "name", "URL" is "url": the leading capitals in lower case. */
        private static String decapitalize(String name) {
            char[] chars = name.toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }

        Set<String> names() {
            Set<String> names = new LinkedHashSet<>(getters.keySet());
            names.addAll(fields.keySet());
            return names;
        }

        Object read(Object instance, String name) {
            try {
                Method getter = getters.get(name);
                return getter != null ? getter.invoke(instance) : fields.get(name).get(instance);
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to read " + name + " of " + type.getName() + ": " + e);
            }
        }

        Object create() {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException(type.getName() + " has no usable no-argument constructor: " + e);
            }
        }

        void write(Object instance, String name, Object node) {
            try {
                Method setter = setters.get(name);
                Field field = fields.get(name);
                if (setter != null) {
                    setter.invoke(instance, fromTree(node, setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(instance, fromTree(node, field.getGenericType()));
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to set " + name + " of " + type.getName() + ": " + e);
            }
        }
    }
}
