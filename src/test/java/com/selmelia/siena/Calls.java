package com.selmelia.siena;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Records every call made on a callback interface: method name and arguments. */
public class Calls {
    private final List<Object[]> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "Calls";
            }
            synchronized (calls) {
                calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
            }
            return null;
        });
    }

    /** Arguments of the last call of that name, or null if there was none. */
    public Object[] last(String name) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(name)) return (Object[]) calls.get(i)[1];
            }
            return null;
        }
    }

    public int count(String name) {
        int n = 0;
        synchronized (calls) {
            for (Object[] c : calls) {
                if (c[0].equals(name)) n++;
            }
        }
        return n;
    }
}
