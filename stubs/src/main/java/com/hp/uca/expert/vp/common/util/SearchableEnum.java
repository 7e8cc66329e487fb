/* Stand-in for the value-pack library's SearchableEnum (com.hp.uca.expert.vp.common.util): finds an enum constant
 * from a tag text. */
package com.hp.uca.expert.vp.common.util;

import java.lang.reflect.Method;

/**
 * Look-up of enum constants by text.
 */
public final class SearchableEnum {

	private SearchableEnum() {
	}

	/**
	 * @param type the enum class
	 * @param text the text: a constant's name or its {@code value()}, case ignored
	 * @return the constant, or null for null, empty or unknown text
	 */
	public static <E extends Enum<E>> E search(Class<E> type, String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String t = text.trim();
		Method value = null;
		try {
			value = type.getMethod("value");
		} catch (NoSuchMethodException e) {
			// name only
		}
		for (E e : type.getEnumConstants()) {
			if (e.name().equalsIgnoreCase(t)) {
				return e;
			}
			if (value != null) {
				try {
					Object v = value.invoke(e);
					if (v != null && v.toString().equalsIgnoreCase(t)) {
						return e;
					}
				} catch (ReflectiveOperationException ex) {
					// not searchable by value
				}
			}
		}
		return null;
	}
}
