/* Stand-in for the UCA Expert engine's BasicProblem (com.hp.uca.expert.problem): a problem (= a top filter) of a
   scenario, with the value pack's problem object and its class. */
package com.hp.uca.expert.problem;

/**
 * A named problem and the object implementing it. Equality is object identity.
 */
public class BasicProblem {

	private final String name;
	private final BasicProblemInterface problem;
	private final Class<?> problemClass;

	/**
	 * @param name the problem name (the name of its filter)
	 * @param problem the object implementing the problem
	 * @param problemClass the class of the problem
	 */
	public BasicProblem(String name, BasicProblemInterface problem, Class<?> problemClass) {
		this.name = name;
		this.problem = problem;
		this.problemClass = problemClass;
	}

	public String getName() {
		return name;
	}

	public BasicProblemInterface getProblem() {
		return problem;
	}

	public Class<?> getProblemClass() {
		return problemClass;
	}

	@Override
	public String toString() {
		return "Problem[" + name + "]";
	}
}
