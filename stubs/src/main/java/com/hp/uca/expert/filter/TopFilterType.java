/* Stand-in for the UCA Expert engine's TopFilterType (com.hp.uca.expert.filter): a top filter of a scenario,
 * here only its name (one per problem, or a signature filter). */
package com.hp.uca.expert.filter;

/**
 * A top filter.
 */
public class TopFilterType {

	private final String name;

	public TopFilterType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
