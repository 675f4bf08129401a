/*
 * Holds one value in a final field, readable directly or through getValue.
 */
package com.qq.reader.core.utils;

public class ValueHolder<T> {
	public final T value;

	public ValueHolder(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
