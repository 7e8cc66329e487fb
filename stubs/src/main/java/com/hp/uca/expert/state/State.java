/* Stand-in for the UCA Expert engine's State (com.hp.uca.expert.state): an event telling the state of a topology
 * object, with its graph DB reference. */
package com.hp.uca.expert.state;

import com.hp.uca.expert.event.Event;

/**
 * State of a topology object.
 */
public abstract class State extends Event {

	private String dbDomain;
	private Long dbId;
	private String dbUniqueIdReference;

	public void setDbDomain(String dbDomain) {
		this.dbDomain = dbDomain;
	}

	public void setDbId(Long dbId) {
		this.dbId = dbId;
	}

	/** @return the unique reference of the object in the graph DB */
	public String getDbUniqueIdReference() {
		return dbUniqueIdReference;
	}

	public void setDbUniqueIdReference(String dbUniqueIdReference) {
		this.dbUniqueIdReference = dbUniqueIdReference;
	}

	@Override
	public String toString() {
		return super.toString() + "{" + dbDomain + ", " + dbId + ", " + dbUniqueIdReference + "}";
	}
}
