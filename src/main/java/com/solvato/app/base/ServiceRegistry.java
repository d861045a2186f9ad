/*
 * Lazily created singleton map from exact runtime class to one object; registering a second object
 * of that class replaces the first, and lookup by a supertype returns null.
 */
package com.solvato.app.base;

import java.util.HashMap;

public class ServiceRegistry {
    private HashMap<Class,Object> services = new HashMap<>();
    private static ServiceRegistry instance;

    private ServiceRegistry() {
    }

    public void register(Object object) {
        services.put(object.getClass(),object);
    }

    public <T> T get(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    public static ServiceRegistry getInstance() {
        if(instance == null) instance = new ServiceRegistry();
        return instance;
    }
}
