/*
 * Builds dynamic proxies of interfaces that log every call, including equals, hashCode and
 * toString, into shared public collections, and answer from a map keyed by method name.
 */
package com.samsung.spen;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the collaborators that a library part's caller hands in: each call is recorded
 * with its arguments, and answers are given by method name (false, 0 or null where none is set).
 */
public final class Recorder {
    public final List<String> calls = new ArrayList<String>();
    public final Map<String, Object[]> lastArgs = new HashMap<String, Object[]>();
    public final Map<String, Object> answers = new HashMap<String, Object>();

    public <T> T of(Class<T> type) {
        // Overloaded methods share one entry, and lastArgs keeps only the latest call's arguments.
        // A set answer always wins; otherwise a reference type gets null and a primitive gets
        // false, 0f or a boxed 0.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            lastArgs.put(method.getName(), args);
            Object answer = answers.get(method.getName());
            if (answer != null || !method.getReturnType().isPrimitive()) {
                return answer;
            }
            Class<?> returned = method.getReturnType();
            return returned == boolean.class ? Boolean.FALSE : returned == float.class ? 0f
                    : returned == void.class ? null : (Object) 0;
        }));
    }

    /**
     * The method must have been called with arguments, or the map lookup or the args array is null
     * and this throws.
     */
    public Object arg(String method, int index) {
        return lastArgs.get(method)[index];
    }

    public int count(String method) {
        int count = 0;
        for (String call : calls) {
            count += call.equals(method) ? 1 : 0;
        }
        return count;
    }
}
