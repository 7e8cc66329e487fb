/* Stand-in for the UCA Expert engine's local variables (com.hp.uca.expert.localvariable): the per-object
 * scratch variables, a name -> value map accepting null values. */
package com.hp.uca.expert.localvariable;

import java.util.HashMap;
import java.util.Map;

/**
 * Local variables of an event or a group.
 */
public class LocalVariable extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public LocalVariable() {
		super();
	}

	/** Copy of the given variables. */
	public LocalVariable(Map<String, Object> variables) {
		super(variables);
	}

	/** @return the variable's value when it is a Boolean, else false */
	public boolean getBoolean(String name) {
		Object value = get(name);
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}
}
