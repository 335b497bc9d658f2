/*
 * Converts loosely typed input such as strings, lists and maps into values of declared parameter
 * types, and lists bean properties from their getter and setter methods. toTypeInfo first
 * describes a generic Type as a TypeInfo. convertValue then picks a route by its raw class: simple
 * types go to convertSimpleValue, arrays and lists are filled element by element, and maps and
 * other objects are handed to BeanMapper. isSimpleType decides which values count as leaves, and
 * isSubclassOf decides whether a class is treated as a Map or List. All methods are static and
 * keep no state.
 */
package com.quadelix.inner.reflect;

import com.quadelix.inner.mapper.BeanMapper;
import com.quadelix.inner.utils.DateUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反射工具类
 */
public class ReflectUtils {


    /**
     * 把对象转换成TargetType对应的可反射的对象
     * @param targetTypeInfo 参数类型对象
     * @param objRealParamValue 原始参数
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Object convertValue(TypeInfo targetTypeInfo, Object objRealParamValue) throws Exception {
        Object newValue = null;
        BeanMapper mapper = new BeanMapper();
        Class<?> targetType = targetTypeInfo.rawType;
        // Simple types are tested before null, so a null reaching an int target becomes 0 through
        // convertSimpleValue rather than staying null.
        if (isSimpleType(targetType)) {
            // 简单类型可直接进行类型转换
            newValue = convertSimpleValue(objRealParamValue, targetType);
        } else if (objRealParamValue == null) {
            // A missing array, list, map or object stays null.
            newValue = null;
        } else if (targetType.isArray()) {
            // 数组类型
            Class<?> elementType = targetTypeInfo.rawType.getComponentType();
            // Array input must arrive as a List. A primitive element type such as int yields a
            // primitive array that is filled slot by slot with Array.set.
            if (isSimpleType(elementType)) {
                // 数组元素是简单类型时，直接添加
                newValue = Array.newInstance(elementType, ((List) objRealParamValue).size());
                // Each element goes through convertSimpleValue, so a null inside an int array
                // becomes 0.
                for (int i = 0; i < ((List) objRealParamValue).size(); i++) {
                    Array.set(newValue, i, convertSimpleValue(((List) objRealParamValue).get(i), elementType));
                }
            } else {
                // 对象数组，通过mapList方法转换成数组
                newValue = mapper.mapList((List)objRealParamValue, elementType).toArray((Object[]) Array.newInstance(elementType, 0));
            }
        } else if (isSubclassOf(targetType, Map.class)) {
            // 参数类型为Map
            newValue = mapper.mapDictionary((Map) objRealParamValue, targetTypeInfo);
        } else if (isSubclassOf(targetType, List.class)) {
            // 参数类型为List
            Class<?> elementType = targetTypeInfo.typeArguments.get(0);
            if (isSimpleType(elementType)) {
                // A single simple value such as "5" for a List<Integer> target is wrapped by
                // wrapSingle instead of being cast to List.
                if (isSimpleType(objRealParamValue.getClass())) {
                    newValue = mapper.wrapSingle(objRealParamValue, elementType);
                } else {
                    newValue = mapper.mapEach((List) objRealParamValue, elementType);
                }
            } else {
                // Non-simple element types such as a bean class are mapped by BeanMapper.mapList.
                newValue = mapper.mapList((List) objRealParamValue, elementType);
            }
        } else if (targetType.isEnum()) {
            // 找不到对应的枚举值时返回原始参数
            newValue = objRealParamValue;
            for (Object t : targetType.getEnumConstants()) {
                // Matching uses each constant's toString, which without an override is the
                // constant name, so "RED" matches a constant RED.
                if (t.toString().equals(objRealParamValue.toString())) {
                    newValue = t;
                    break;
                }
            }
        } else {
            // An empty string for a bean type gives null. Any other value is cast to Map before
            // mapping, so a non-Map value throws ClassCastException.
            if (objRealParamValue != null && objRealParamValue.toString().equals("")) {
                newValue = null;
            } else {
                newValue = mapper.mapObject((Map) objRealParamValue, targetType);
            }

        }

        return newValue;
    }

    /**
     * 把对象转换成TargetType对应的简单类型
     */
    public static Object convertSimpleValue(Object objOriginal, Class<?> targetType) throws Exception {
        // Null or the empty string gives the zero value for a primitive target and null for a
        // wrapper, so a missing long becomes 0 while a missing Long stays null.
        if (targetType == int.class) {
            // Numbers are parsed as double and then truncated, so "3.9" gives 3.
            return objOriginal == null || objOriginal.equals("") ? 0 : (int) Double.parseDouble(objOriginal.toString());
        } else if (targetType == Integer.class) {
            // Integer also goes through double, so "7.0" gives 7, whereas the Long and Short
            // branches use their own parsers and reject "7.0" with NumberFormatException.
            return objOriginal == null || objOriginal.equals("") ? null : (int) Double.parseDouble(objOriginal.toString());
        } else if (targetType == long.class) {
            return objOriginal == null || objOriginal.equals("") ? (Object) 0L : Long.parseLong(objOriginal.toString());
        } else if (targetType == Long.class) {
            return objOriginal == null || objOriginal.equals("") ? null : Long.parseLong(objOriginal.toString());
        } else if (targetType == short.class) {
            return objOriginal == null || objOriginal.equals("") ? (Object) (short) 0 : Short.parseShort(objOriginal.toString());
        } else if (targetType == Short.class) {
            return objOriginal == null || objOriginal.equals("") ? null : Short.parseShort(objOriginal.toString());
        } else if (targetType == float.class) {
            return objOriginal == null || objOriginal.equals("") ? 0 : Float.parseFloat(objOriginal.toString());
        } else if (targetType == Float.class) {
            return objOriginal == null || objOriginal.equals("") ? null : Float.parseFloat(objOriginal.toString());
        } else if (targetType == double.class) {
            return objOriginal == null || objOriginal.equals("") ? (Object) 0 : Double.parseDouble(objOriginal.toString());
        } else if (targetType == Double.class) {
            return objOriginal == null || objOriginal.equals("") ? null : Double.parseDouble(objOriginal.toString());
        } else if (targetType == byte.class) {
            return objOriginal == null || objOriginal.equals("") ? (Object) (byte) 0 : Byte.parseByte(objOriginal.toString());
        } else if (targetType == Byte.class) {
            return objOriginal == null || objOriginal.equals("") ? null : Byte.parseByte(objOriginal.toString());
        } else if (targetType == boolean.class) {
            // Any text other than "true", ignoring case, gives false, so "1" and "yes" both give
            // false.
            return objOriginal == null || objOriginal.equals("") ? false : Boolean.parseBoolean(objOriginal.toString());
        } else if (targetType == Boolean.class) {
            return objOriginal == null || objOriginal.equals("") ? null : Boolean.parseBoolean(objOriginal.toString());
        } else if (targetType == char.class) {
            return objOriginal == null || objOriginal.equals("") ? 0 : objOriginal.toString().charAt(0);
        } else if (targetType == Character.class) {
            // Unlike the other wrappers, Character gets the char 0 on empty input. Only the first
            // character is kept, so "abc" gives 'a'.
            return objOriginal == null || objOriginal.equals("") ? 0 : objOriginal.toString().charAt(0);
        } else if (targetType.isAssignableFrom(Date.class)) {
            // This branch also matches Object and the interfaces Date implements, because
            // isAssignableFrom asks whether a Date fits the target. Text is parsed with
            // DateUtils.DEFAULT_FORMAT.
            return objOriginal == null || objOriginal.equals("") ? null : DateUtils.parse(objOriginal.toString(), DateUtils.DEFAULT_FORMAT);
        } else if (targetType == String.class) {
            return objOriginal == null ? null : objOriginal.toString();
        } else if (targetType == BigDecimal.class) {
            // The text is parsed as a double and handed to BigDecimal.valueOf, which uses the
            // double's shortest decimal text, so "0.1" gives 0.1.
            return BigDecimal.valueOf(Double.parseDouble(objOriginal.toString()));
        } else {
            // Types with no branch above end here, including any non-simple class passed in
            // directly.
            throw new IllegalArgumentException("参数类型不是简单类型：" + targetType.getName());
        }
    }



    /**
     * For Map<String, List<Integer>>, rawType is Map, typeArguments is [String, List], and
     * elementType is the TypeInfo of List<Integer>. A plain Class sets only rawType and leaves
     * typeArguments null.
     */
    public static TypeInfo toTypeInfo(Type formalType) {
        TypeInfo res = new TypeInfo();
        if (formalType instanceof ParameterizedType) {
            res.parameterized = true;
            res.typeArguments = new ArrayList<Class<?>>();
            ParameterizedType parameterizedFormalType = (ParameterizedType) formalType;
            res.rawType = (Class<?>) parameterizedFormalType.getRawType();
            Type[] targs = parameterizedFormalType.getActualTypeArguments();
            for (Type t : targs) {
                if (t instanceof ParameterizedType) {
                    res.typeArguments.add((Class<?>) ((ParameterizedType) t).getRawType());
                    // With several parameterized arguments, the last one wins because elementType
                    // is overwritten each time.
                    res.elementType = toTypeInfo(t);
                } else {
                    // A type variable or wildcard argument is not a Class, so this cast throws
                    // ClassCastException.
                    res.typeArguments.add((Class<?>) t);
                }
            }
        } else {
            res.rawType = (Class<?>) formalType;
        }
        return res;
    }

    /**
     * Returns the first public method with that name, inherited ones included, ignoring parameter
     * types. Among overloads the choice follows getMethods order, and the result is null when
     * nothing matches.
     */
    public static Method findMethodByName(Class<?> clz, String name) {
        Method[] ms = clz.getMethods();
        for (Method m : ms) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    // 根据get is标准取属性
    public static List<PropertyInfo> getPropertyInfos(Class<?> type) {
        List<PropertyInfo> propertyInfos = new ArrayList<PropertyInfo>();
        Method[] methods = type.getMethods();
        // Setters are indexed by name first so each getter finds its write method in one lookup.
        // With overloaded one-argument setters, the last one seen is kept.
        Map<String, Method> setMethodMap = new HashMap<String, Method>();
        for (Method method : methods) {
            if (method.getName().startsWith("set") && method.getParameterTypes() != null && method.getParameterTypes().length == 1) {
                setMethodMap.put(method.getName(), method);
            }
        }
        for (Method method : methods) {
            // getMethods includes Object's public methods, so getClass also yields a read-only
            // property named class.
            if (method.getName().startsWith("get") && method.getParameterTypes().length == 0) {
                // Only the first letter after get is lower-cased, so getUserName gives userName
                // and getURL gives uRL.
                String displayName = Character.toLowerCase(method.getName().charAt(3)) + method.getName().substring(4, method.getName().length());
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setDisplayName(displayName);
                propertyInfo.setName(displayName);
                propertyInfo.setReadMethod(method);
                // The setter name upper-cases that letter again, so getUserName pairs with
                // setUserName.
                String writeMethodName = "set" + displayName.substring(0, 1).toUpperCase() + displayName.substring(1, displayName.length());
                if (setMethodMap.containsKey(writeMethodName)) {
                    propertyInfo.setWriteMethod(setMethodMap.get(writeMethodName));
                }
                propertyInfos.add(propertyInfo);
            } else if (method.getName().startsWith("is") && method.getParameterTypes().length == 0) {
                String displayName = Character.toLowerCase(method.getName().charAt(2)) + method.getName().substring(3, method.getName().length());
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setDisplayName(displayName);
                propertyInfo.setName(displayName);
                propertyInfo.setReadMethod(method);
                String writeMethodName = "set" + displayName.substring(0, 1).toUpperCase() + displayName.substring(1, displayName.length());
                if (setMethodMap.containsKey(writeMethodName)) {
                    propertyInfo.setWriteMethod(setMethodMap.get(writeMethodName));
                }
                propertyInfos.add(propertyInfo);
            }
        }
        return propertyInfos;
    }

    /**
     * Uses the runtime class, so a subclass instance lists the subclass's properties, and a null
     * bean throws NullPointerException.
     */
    public static List<PropertyInfo> getBeanPropertyInfos(Object bean) {
        return getPropertyInfos(bean.getClass());
    }

    /**
     * 判断是否为..类型或子类型
     *
     * @param origin 原始的类型
     * @param clazz 判断的类型
     * @return 是否判断的类型
     */
    public static boolean isSubclassOf(Class<?> origin, Class<?> clazz) {
        // Only the direct interfaces of origin and of each superclass are checked, not interfaces
        // those interfaces extend. So a class that extends Object and implements only List does
        // not count as a Collection here.
        if (origin == clazz) {
            return true;
        }

        Class<?>[] superinterface = origin.getInterfaces();
        if (superinterface != null) {
            for (Class<?> clz : superinterface) {
                if (clz == clazz) {
                    return true;
                }
            }
        }

        Class<?> superclass = origin.getSuperclass();
        // The walk stops at Object, so an Object target matches only when origin is Object itself.
        // Interfaces have a null superclass and stop here too.
        if (superclass != null && superclass != Object.class) {
            return isSubclassOf(superclass, clazz);
        } else {
            return false;
        }
    }

    /**
     * Because of isAssignableFrom(Date.class), Object and the interfaces Date implements also
     * count as simple, so an Object target goes through convertSimpleValue and is treated as a
     * date.
     */
    public static boolean isSimpleType(Class<?> type) {
        return type.isPrimitive() || type == Integer.class || type == Short.class || type == Long.class || type == Float.class || type == Double.class
                || type == Byte.class || type == Boolean.class || type == Character.class || type.isAssignableFrom(Date.class) || type == String.class
                || type == BigDecimal.class;
    }

}
