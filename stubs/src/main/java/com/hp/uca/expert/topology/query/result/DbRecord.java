/* Stand-in for the UCA Expert engine's DbRecord (com.hp.uca.expert.topology.query.result): one record a topology
 * query answered: the node's id and unique reference in the graph DB. */
package com.hp.uca.expert.topology.query.result;

/**
 * A topology record.
 */
public class DbRecord {

	private final Long dbId;
	private final String dbUniqueIdReference;

	/**
	 * @param dbId the node's id in the graph DB
	 * @param dbUniqueIdReference the node's unique reference
	 */
	public DbRecord(Long dbId, String dbUniqueIdReference) {
		this.dbId = dbId;
		this.dbUniqueIdReference = dbUniqueIdReference;
	}

	public Long getDbId() {
		return dbId;
	}

	public String getDbUniqueIdReference() {
		return dbUniqueIdReference;
	}

	@Override
	public String toString() {
		return "DbRecord[" + dbId + ", " + dbUniqueIdReference + "]";
	}
}
