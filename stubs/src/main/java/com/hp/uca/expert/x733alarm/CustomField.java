/* Stand-in for the UCA Expert engine's CustomField (com.hp.uca.expert.x733alarm): a named custom field of an
 * alarm. */
package com.hp.uca.expert.x733alarm;

/**
 * A custom field: name and value.
 */
public class CustomField {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
