// Stand-in for the ad SDK's helper com.dorrelor.common.util.Reflection (outside code): a small
// working replacement that creates a class by name through its no-argument constructor.
package com.dorrelor.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Reflection {
    public static <T> T instantiateClassWithEmptyConstructor(String className, Class<? extends T> superclass)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        Class<? extends T> cls = Class.forName(className).asSubclass(superclass);
        Constructor<? extends T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
