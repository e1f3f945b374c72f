package com.quanoria.uv.invoker;

/**
 * Calls the methods the server invokes on client objects.
 */
public interface IMethodInvoker {

    /**
     * Invokes the named method of the object.
     * 
     * @param o
     *            object whose method is called
     * @param method
     *            method name
     * @param parameterTypes
     *            the method's parameter types, or null to pick the method that fits the arguments
     * @param args
     *            arguments
     * @return the method's result
     * @throws IllegalArgumentException
     *             if the object has no such method; the method's own exception otherwise
     */
    Object invoke(Object o, String method, Class<?>[] parameterTypes, Object... args);
}
