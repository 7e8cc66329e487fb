package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.pd.core.ProblemContext;

/************************************************************************
 * Support class to store problem info (group name, full problem key, problem
 * entity and optional DB record) to be stored in Map.
 *
 */
public class ProblemInfo {

	private final String groupName;
	private String fullProblemKey;
	private final String problemEntity;
	private DbRecord dbRecord = null;

	/**
	 * Constructor.
	 *
	 * @param problemContext Problem context associated to the problem.
	 * @param problemEntity Problem entity associated to the problem.
	 * @param problemKey Problem key associated to the problem.
	 */
	public ProblemInfo(ProblemContext problemContext, String problemEntity, String problemKey) {
		this.problemEntity = problemEntity;
		groupName = PD_Recognition.buildGroupName(problemContext.getName(), problemEntity);
		fullProblemKey = PD_Recognition.buildFullProblemKey(problemContext.getName(), problemKey);
	}

	/**
	 * Constructor.
	 *
	 * @param problemContext Problem context associated to the problem.
	 * @param problemEntity Problem entity associated to the problem.
	 * @param problemKey Problem key associated to the problem.
	 * @param dbRecord DB record associated to the problem.
	 */
	public ProblemInfo(ProblemContext problemContext, String problemEntity, String problemKey, DbRecord dbRecord) {
		this.problemEntity = problemEntity;
		groupName = PD_Recognition.buildGroupName(problemContext.getName(), problemEntity);
		fullProblemKey = PD_Recognition.buildFullProblemKey(problemContext.getName(), problemKey);
		this.dbRecord = dbRecord;
	}

	/**
	 * Getter on the group name associated to the problem.
	 *
	 * @return Group name.
	 */
	public final String getGroupName() {
		return groupName;
	}

	/**
	 * Getter on the problem key associated to the problem.
	 *
	 * @return Problem key.
	 */
	public final String getFullProblemKey() {
		return fullProblemKey;
	}

	/**
	 * Getter on the problem entity associated to the problem.
	 *
	 * @return Problem entity.
	 */
	public final String getProblemEntity() {
		return problemEntity;
	}

	/**
	 * Getter on the DB record associated to the problem.
	 *
	 * @return DB record.
	 */
	public final DbRecord getDbRecord() {
		return dbRecord;
	}

	/**
	 * Setter on the DB record associated to the problem.
	 *
	 * @param dbRecord DB record.
	 */
	public final void setDbRecord(DbRecord dbRecord) {
		this.dbRecord = dbRecord;
	}

	/**
	 * To string method redefinition.
	 *
	 * @return String representation of a ProblemInfo.
	 */
	@Override
	public final String toString() {
		return getFullProblemKey();
	}

	/**
	 * Define the full problem key.
	 *
	 * @param fullProblemKey Full problem key to set.
	 */
	public final void setFullProblemKey(String fullProblemKey) {
		this.fullProblemKey = fullProblemKey;
	}
}
