/* Stand-in for the UCA Expert engine's OriginatingManagedEntityStructure (com.hp.uca.expert.x733alarm): the
 * managed entity of an alarm as class/instance levels. */
package com.hp.uca.expert.x733alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Structured managed entity of an alarm, top level first.
 */
public class OriginatingManagedEntityStructure {

	private final List<ClassInstance> classInstance = new ArrayList<ClassInstance>();

	/** @return the live list of levels */
	public List<ClassInstance> getClassInstance() {
		return classInstance;
	}
}
