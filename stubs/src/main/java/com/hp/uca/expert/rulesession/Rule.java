/* Stand-in for a rule of the UCA Expert engine's rule session (com.hp.uca.expert.rulesession): the host gives the
   session its rules as code; each one sees every fact change. */
package com.hp.uca.expert.rulesession;

/**
 * A rule: called once for each fact change that {@link RuleSession#fireAllRules()} hands out.
 */
@FunctionalInterface
public interface Rule {

	/**
	 * @param change the change of a fact
	 * @throws Exception any failure of the rule's consequence
	 */
	void fire(FactChange change) throws Exception;
}
