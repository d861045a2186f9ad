/*
 * Stand-in for com.bley.java.lang.Object_HC (the maker's private helper library, served by no
 * registry): a toString over an object's fields.
 */
package com.bley.java.lang;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Object_HC {

	private Object_HC() {
	}

	/** "ClassName[field=value, ...]" over the declared instance fields. */
	public static String toString(Object object) {
		if (object == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('[');
		boolean first = true;
		for (Field field : object.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(field.getName()).append('=');
			try {
				field.setAccessible(true);
				sb.append(field.get(object));
			} catch (ReflectiveOperationException | RuntimeException e) {
				sb.append('?');
			}
		}
		return sb.append(']').toString();
	}
}
