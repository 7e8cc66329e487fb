/* Stand-in for the UCA Expert engine's filters of a scenario (com.hp.uca.expert.filter): what
 * ScenarioImpl.getFilters() returns, the live list of its top filters. */
package com.hp.uca.expert.filter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The filters of a scenario.
 */
public class Filters {

	private final List<TopFilterType> topFilter = new CopyOnWriteArrayList<TopFilterType>();

	/** @return the live list of top filters */
	public List<TopFilterType> getTopFilter() {
		return topFilter;
	}
}
