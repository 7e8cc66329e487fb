/* Stand-in for the UCA common Constants (com.hp.uca.common.misc): the separators used when
   configurations and groups are displayed as text. */
package com.hp.uca.common.misc;

/**
 * Display constants; {@link #val()} gives the text to append.
 */
public enum Constants {

	/** Separates two blocks of a display. */
	GROUP_SEPARATOR("\n----------------------------------------------------------------------"),
	/** Starts the title line of a block. */
	GROUP_NAME_PREPEND("\n>>> "),
	/** Separates two major parts of a display. */
	GROUP_SEPARATOR_LONG("\n======================================================================");

	private final String value;

	Constants(String value) {
		this.value = value;
	}

	/** @return the text of the constant */
	public String val() {
		return value;
	}
}
