/*
 * Turns a method's generic parameter and return types into TypeInfo objects through
 * ReflectUtils.toTypeInfo, keeping parameter order so each entry lines up with the argument at the
 * same position.
 */
package com.quadelix.inner.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 方法类型解析器
 */
public class MethodTypeResolver {

	public static List<TypeInfo> getParameterTypes(Method m) {
		Type[] ptypes = m.getGenericParameterTypes();
		List<TypeInfo> res = new ArrayList<TypeInfo>();
		for (Type type : ptypes) {
			res.add(ReflectUtils.toTypeInfo(type));
		}
		return res;
	}

	public static TypeInfo getReturnType(Method m) {
		return ReflectUtils.toTypeInfo(m.getGenericReturnType());
	}

}
