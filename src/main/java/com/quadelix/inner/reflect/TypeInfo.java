package com.quadelix.inner.reflect;

import java.util.List;

/**
 * 参数类型对象
 */
public class TypeInfo {
	/**
	 * 是否是复杂类型
	 */
	public boolean parameterized;
	/**
	 * 范型
	 */
	public List<Class<?>> typeArguments;
	/**
	 * 类型
	 */
	public Class<?> rawType;
	/**
	 * 带范型的类型参数的类型信息
	 */
	public TypeInfo elementType;
	/**
	 * 转换格式
	 */
	public String format;
}
