/* Stand-in for the UCA Expert engine's Filterable (com.hp.uca.expert.event): an object that passed the scenario's
 * filters, carrying per filter its simple tags and param tags. */
package com.hp.uca.expert.event;

import java.util.Map;
import java.util.Set;

/**
 * What the scenario's filtering left on an object.
 */
public interface Filterable {

	/** @return the names of the filters the object passed */
	Set<String> getPassingFilters();

	/** @return filter name -> simple tags of that filter */
	Map<String, Set<String>> getPassingFiltersTags();

	/** @return filter name -> param tag name -> value */
	Map<String, Map<String, String>> getPassingFiltersParams();
}
