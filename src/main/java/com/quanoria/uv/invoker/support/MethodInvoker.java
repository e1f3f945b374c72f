package com.quanoria.uv.invoker.support;

import com.quanoria.uv.invoker.IMethodInvoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection based method invoker. Picks the public method whose parameters fit the arguments best;
 * numbers are converted to the parameter's number type.
 */
public final class MethodInvoker implements IMethodInvoker {

    @Override
    public Object invoke(final Object o, final String method, final Class<?>[] parameterTypes, Object... args) {
        if (args == null) {
            args = new Object[0];
        }
        Method best = null;
        int bestScore = -1;
        for (final Method m : o.getClass().getMethods()) {
            if (!m.getName().equals(method)) {
                continue;
            }
            final Class<?>[] types = m.getParameterTypes();
            if (parameterTypes != null && !java.util.Arrays.equals(types, parameterTypes)) {
                continue;
            }
            final int score = score(types, args);
            if (score > bestScore) {
                best = m;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("No method '" + method + "' fitting " + args.length
                + " argument(s) in " + o.getClass().getName());
        }
        final Class<?>[] types = best.getParameterTypes();
        final Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(types[i], args[i]);
        }
        try {
            best.setAccessible(true);
            return best.invoke(o, values);
        } catch (final InvocationTargetException e) {
            final Throwable cause = e.getCause();
            throw (cause instanceof RuntimeException) ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (final IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Scores how well the arguments fit the parameter types: -1 if they don't, 2 per exact and 1 per
     * converted argument otherwise.
     */
    private static int score(final Class<?>[] types, final Object[] args) {
        if (types.length != args.length) {
            return -1;
        }
        int score = 0;
        for (int i = 0; i < types.length; i++) {
            final Class<?> type = box(types[i]);
            final Object arg = args[i];
            if (arg == null) {
                if (types[i].isPrimitive()) {
                    return -1;
                }
                score += 1;
            } else if (type.isInstance(arg)) {
                score += 2;
            } else if (arg instanceof Number && Number.class.isAssignableFrom(type)) {
                score += 1;
            } else {
                return -1;
            }
        }
        return score;
    }

    private static Object convert(final Class<?> type, final Object arg) {
        final Class<?> boxed = box(type);
        if (arg == null || boxed.isInstance(arg) || !(arg instanceof Number)) {
            return arg;
        }
        final Number n = (Number) arg;
        if (boxed == Integer.class) {
            return n.intValue();
        } else if (boxed == Long.class) {
            return n.longValue();
        } else if (boxed == Double.class) {
            return n.doubleValue();
        } else if (boxed == Float.class) {
            return n.floatValue();
        } else if (boxed == Short.class) {
            return n.shortValue();
        } else if (boxed == Byte.class) {
            return n.byteValue();
        }
        return arg;
    }

    private static Class<?> box(final Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
