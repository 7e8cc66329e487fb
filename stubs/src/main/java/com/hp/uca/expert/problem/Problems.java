/* Stand-in for the UCA Expert engine's Problems (com.hp.uca.expert.problem): the problems of a scenario by name,
   the value pack's common problem object and the way to the value pack's bean context. */
package com.hp.uca.expert.problem;

import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The problems of a scenario (value packs subclass it).
 */
public class Problems {

	private final ScenarioImpl scenario;
	private final Map<String, BasicProblem> map = new LinkedHashMap<String, BasicProblem>();
	private Object commonProblem;

	/**
	 * @param scenario the scenario the problems belong to
	 */
	public Problems(ScenarioImpl scenario) {
		this.scenario = scenario;
	}

	public ScenarioImpl getScenario() {
		return scenario;
	}

	/** @return the bean context of the scenario's value pack, null when it has none */
	public ValuePackApplicationContext getMyApplicationContext() {
		ActiveValuePack valuePack = scenario == null ? null : scenario.getValuePackImpl();
		return valuePack == null ? null : valuePack.getApplicationContext();
	}

	/** @return the live map problem name to problem */
	public Map<String, BasicProblem> getMap() {
		return map;
	}

	/** @return the object common to all problems (the value pack's general behaviour) */
	public Object getCommonProblem() {
		return commonProblem;
	}

	public void setCommonProblem(Object commonProblem) {
		this.commonProblem = commonProblem;
	}
}
