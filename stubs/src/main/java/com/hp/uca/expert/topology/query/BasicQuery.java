/* Stand-in for the UCA Expert engine's BasicQuery (com.hp.uca.expert.topology.query): a topology query; no graph
 * DB here: it answers from the records the host stored for (query, source reference). */
package com.hp.uca.expert.topology.query;

import com.hp.uca.expert.topology.query.result.DbRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A query (e.g. the name or text of a Cypher query) issued for a source object (its unique reference).
 */
public class BasicQuery {

	private static final Map<Key, List<DbRecord>> STORE = new ConcurrentHashMap<Key, List<DbRecord>>();

	private final String query;
	private final String sourceReference;

	/**
	 * @param query the query text or name
	 * @param sourceReference the unique reference of the source object the query starts from
	 */
	public BasicQuery(String query, String sourceReference) {
		this.query = query;
		this.sourceReference = sourceReference;
	}

	/** @return the records stored for this query and source reference, null when none */
	public List<DbRecord> getDbRecords() {
		List<DbRecord> records = STORE.get(new Key(query, sourceReference));
		return records == null ? null : new ArrayList<DbRecord>(records);
	}

	/**
	 * Host side: stores the records a query answers for a source reference (replacing earlier ones).
	 */
	public static void storeRecords(String query, String sourceReference, List<DbRecord> records) {
		STORE.put(new Key(query, sourceReference), new ArrayList<DbRecord>(records));
	}

	@Override
	public String toString() {
		return "BasicQuery[" + query + ", " + sourceReference + "]";
	}

	private record Key(String query, String sourceReference) {
	}
}
