/*
 * Process-wide registry that maps a controller's exact class to its instance.
 */
package com.solvato.jukebox.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the jukebox's view controllers by their class, so one controller can reach another.
 * Each BaseController registers itself when it is created; a later controller of the same class
 * replaces the earlier one.
 */
public final class ControllerManager {

    private static final ControllerManager instance = new ControllerManager();

    /**
     * ConcurrentHashMap lets controllers register and look each other up from different threads.
     */
    private final Map<Class<?>, Object> controllers = new ConcurrentHashMap<>();

    private ControllerManager() {
    }

    public static ControllerManager getInstance() {
        return instance;
    }

    public void addController(Object controller) {
        // Entries are keyed by the runtime class, so a subclass is found only by its own class,
        // not by a superclass.
        controllers.put(controller.getClass(), controller);
    }

    /**
     * @return the registered controller of this class, or null if none was created yet
     */
    public <T> T getController(Class<T> controllerClass) {
        // The cast cannot fail, since the key is the value's class; a missing entry passes through
        // as null.
        return controllerClass.cast(controllers.get(controllerClass));
    }
}
