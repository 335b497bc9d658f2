/*
 * Holds one bean property found by ReflectUtils.getPropertyInfos: its name, the get or is method
 * that reads it, and the matching one-argument setter, which stays null when the class has none.
 * Name and display name are set to the same value there.
 */
package com.quadelix.inner.reflect;

import java.lang.reflect.Method;

/**
 * 属性信息
 */
public class PropertyInfo {

    private String displayName;
    private String name;
    private Method readMethod;
    private Method writeMethod;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Method getReadMethod() {
        return readMethod;
    }

    public Method getWriteMethod() {
        return writeMethod;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadMethod(Method readMethod) {
        this.readMethod = readMethod;
    }

    public void setWriteMethod(Method writeMethod) {
        this.writeMethod = writeMethod;
    }

}
