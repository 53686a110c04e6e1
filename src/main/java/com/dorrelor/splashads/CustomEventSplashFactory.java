/*
 * Builds splash adapters by class name through reflection. The static create entry point delegates
 * to a shared factory instance that can be replaced, so a subclass installed with setInstance can
 * change how adapters are made.
 */
package com.dorrelor.splashads;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CustomEventSplashFactory {
    private static CustomEventSplashFactory instance = new CustomEventSplashFactory();

    public static CustomEventSplash create(String customEventClassName) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return instance.instantiate(customEventClassName);
    }

    protected CustomEventSplash instantiate(String customEventClassName) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // asSubclass throws ClassCastException when the named class does not extend
        // CustomEventSplash, and a null name makes forName throw.
        Class<? extends CustomEventSplash> customEventClass = Class.forName(customEventClassName).asSubclass(CustomEventSplash.class);
        Constructor<? extends CustomEventSplash> constructor = customEventClass.getDeclaredConstructor();
        // Lets a non-public no-argument constructor be invoked.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
    @Deprecated
    public static void setInstance(CustomEventSplashFactory factory) {
        instance = factory;
    }
}
