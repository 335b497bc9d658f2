/*
 * Fills Java objects from nested maps and lists by calling public one-argument setters named after
 * the map keys. mapObject is the entry point per object: it indexes setters by name, resolves each
 * setter's generic parameter type through MethodTypeResolver, then dispatches on simple types,
 * arrays, lists, maps and nested objects. mapList, mapEach, wrapSingle and mapDictionary handle
 * the collection cases and recurse back into mapObject for element objects. Conversion of leaf
 * values is delegated to ReflectUtils.
 */
package com.quadelix.inner.mapper;

import com.quadelix.inner.reflect.MethodTypeResolver;
import com.quadelix.inner.reflect.ReflectUtils;
import com.quadelix.inner.reflect.TypeInfo;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * E is only an unchecked cast target; the real type built is whatever targetType is passed at each
 * call.
 */
public class BeanMapper<E> {

    /**
     * Elements that are not Maps are skipped, so the result can be shorter than the input; the
     * order of the rest is kept.
     */
    public List<E> mapList(List<Map<Object, Object>> lsOriginal, Class<?> targetType) throws Exception {

        List<E> lsResult = new ArrayList<>();

        for (Object mapT : lsOriginal) {
            if (!ReflectUtils.isSubclassOf(mapT.getClass(), Map.class)) {
                continue;
            }

            Map<Object, Object> mapOri = (Map<Object, Object>) mapT;
            E obj = mapObject(mapOri, targetType);

            lsResult.add(obj);
        }

        return lsResult;
    }

    public E mapObject(Map<Object, Object> dicParam, Class<?> targetType) throws Exception {
        if (null == dicParam) {
            return null;
        }

        // Requires an accessible no-argument constructor; otherwise the reflective exception
        // propagates to the caller.
        Object objResult = targetType.newInstance();

        // getMethods includes inherited public methods; overloads sharing a name collapse to one
        // entry, the last one iterated.
        Method[] methods = targetType.getMethods();
        Map<String, Method> setterMap = new HashMap<>();
        for (Method m : methods) {
            if (!m.getName().startsWith("set")) continue;
            if (m.getParameterTypes() == null || m.getParameterTypes().length != 1) continue;

            setterMap.put(m.getName(), m);
        }

        for (Map.Entry<Object, Object> entry : dicParam.entrySet()) {
            // Upper-cases only the first character, so key "userName" looks up "setUserName"; an
            // empty key makes substring throw.
            String key = entry.getKey().toString(), keyUp = key.substring(0, 1).toUpperCase() + key.substring(1, key.length());
            String setMethodName = String.format("set%s", keyUp);

            // Keys with no matching setter are silently ignored.
            if (setterMap.containsKey(setMethodName)) {
                Method methodSet = setterMap.get(setMethodName);

                List<TypeInfo> ps = MethodTypeResolver.getParameterTypes(methodSet);
                if (ps.size() != 1) continue;

                TypeInfo p = ps.get(0);
                Class<?> tParameter = p.rawType;

                Object[] params;

                // Simple types are converted before the null check, so a null simple value goes
                // through convertSimpleValue rather than being passed straight as null.
                if (ReflectUtils.isSimpleType(tParameter)) {
                    //普通对象类型
                    params = new Object[]{ReflectUtils.convertSimpleValue(entry.getValue(), tParameter)};
                } else if (entry.getValue() == null) {
                    // A missing array, list, map or object is passed as null.
                    params = new Object[]{null};
                } else if (tParameter.isArray()) {
                    //数组
                    Class<?> tEle = tParameter.getComponentType();
                    Object array;
                    if (ReflectUtils.isSimpleType(tEle)) {
                        //基本类型数组
                        if (ReflectUtils.isSubclassOf(entry.getValue().getClass(), Map.class)) {
                            //以字典形式传入的数组，按两个 float 元素处理
                            Map<Object, Object> map = (Map<Object, Object>) entry.getValue();
                            // A map standing in for an array always yields a float[2] read from
                            // keys "0" and "1" as Doubles, whatever the component type; {"0":1.5}
                            // gives [1.5f, 0f].
                            array = new float[2];
                            for (int i = 0; i < 2; i++) {
                                if (map.containsKey(String.valueOf(i))) {
                                    ((float[]) array)[i] = ((Double) map.get(String.valueOf(i))).floatValue();
                                } else {
                                    ((float[]) array)[i] = 0f;
                                }
                            }
                        } else {
                            // Otherwise the value must be a List; each element is converted to the
                            // component type, so ["1","2"] for int[] becomes a two-element int
                            // array.
                            List<Object> list = (List<Object>) entry.getValue();
                            array = Array.newInstance(tEle, list.size());
                            for (int i = 0; i < list.size(); i++) {
                                Array.set(array, i, ReflectUtils.convertSimpleValue(list.get(i), tEle));
                            }
                        }

                    } else {

                        //数组元素为对象
                        array = mapList((List<Map<Object, Object>>) entry.getValue(), tEle).toArray((Object[]) Array.newInstance(tEle, 0));
                    }

                    params = new Object[]{array};

                } else if (ReflectUtils.isSubclassOf(tParameter, List.class)) {
                    //列表
                    Class<?> tEle = p.typeArguments.get(0);

                    Object arrayObject;
                    if (ReflectUtils.isSimpleType(tEle)) {
                        //基本类型列表
                        if (ReflectUtils.isSimpleType(entry.getValue().getClass())) {
                            //非数组
                            arrayObject = wrapSingle(entry.getValue(), tEle);
                        } else {
                            arrayObject = mapEach((List<?>) entry.getValue(), tEle);
                        }
                    } else {
                        arrayObject = mapList((List<Map<Object, Object>>) entry.getValue(), tEle);

                    }

                    params = new Object[]{arrayObject};

                } else if (ReflectUtils.isSubclassOf(tParameter, Map.class)) {
                    //字典类型
                    if (ReflectUtils.isSubclassOf(entry.getValue().getClass(), List.class)) {
                        //Map类型但是传入的是List类型的值
                        params = new Object[]{null};
                    } else {
                        //正常情况下提取字典
                        Map<?, ?> valueObject = mapDictionary((Map<Object, Object>) entry.getValue(), p);
                        params = new Object[]{valueObject};
                    }

                } else {
                    // An empty string in place of a nested object is treated as absent; any other
                    // value must be a Map and is mapped recursively.
                    if (entry.getValue() != null && entry.getValue().toString().equals("")) {
                        params = new Object[]{null};
                    } else {
                        //对象类型
                        Object valueObject = mapObject((Map<Object, Object>) entry.getValue(), tParameter);
                        params = new Object[]{valueObject};
                    }

                }

                // Setter exceptions arrive wrapped by invoke and propagate; an exception stops the
                // mapping of later keys.
                methodSet.invoke(objResult, params);
            }

        }

        return (E) objResult;
    }

    /**
     * Converts one value and returns it as a single-element list.
     */
    public List<E> wrapSingle(Object objOriginal, Class<?> targetType) throws Exception {
        List<E> lstResult = new ArrayList<>();
        E value = (E) ReflectUtils.convertSimpleValue(objOriginal, targetType);
        lstResult.add(value);
        return lstResult;
    }


    /**
     * Converts every element with the same simple target type, keeping order.
     */
    public List<E> mapEach(List<?> lsOriginal, Class<?> targetType) throws Exception {

        List<E> lsResult = new ArrayList<>();

        for (Object o : lsOriginal) {
            E r = (E) ReflectUtils.convertSimpleValue(o, targetType);
            lsResult.add(r);
        }

        return lsResult;
    }


    /**
     * Builds the value type from the second generic argument, copying nested generic details from
     * elementType so values such as Map<String, List<Foo>> are converted a level deeper.
     */
    public Map<?, ?> mapDictionary(Map<Object, Object> dicOriginal, TypeInfo parameterInfo) throws Exception {

        Map<Object, Object> dicResult = new HashMap<>();

        TypeInfo valueType = new TypeInfo();
        valueType.rawType = parameterInfo.typeArguments.get(1);
        valueType.parameterized = true;
        if (parameterInfo.elementType != null) {
            //嵌套的泛型类型
            valueType.typeArguments = parameterInfo.elementType.typeArguments;
            valueType.elementType = parameterInfo.elementType.elementType;
        }

        for (Map.Entry<Object, Object> entry : dicOriginal.entrySet()) {
            // Keys that are not simple types become null, so all such entries share one null key
            // and the last one processed wins.
            Class<?> tKey = parameterInfo.typeArguments.get(0);

            Object key = null;
            if (ReflectUtils.isSimpleType(tKey)) {
                //Key 是简单类型，否则是POJO，不支持
                key = ReflectUtils.convertSimpleValue(entry.getKey(), tKey);
            }

            Object value = ReflectUtils.convertValue(valueType, entry.getValue());
            dicResult.put(key, value);
        }

        return dicResult;
    }

}
