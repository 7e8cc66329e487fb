/*
 * Builds a Problems subclass whose supported actions and trouble-ticket actions are created by an
 * anonymous ActionsInstantiator. That instantiator creates classes by name through
 * invokeNewInstance and reads its configuration from two abstract hooks that concrete subclasses
 * implement. The two instantiate methods start it with the scenario's test-only flag, and the
 * package-private getters read back the maps and default names it holds.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.expert.engine.exception.ConfigurationException;
import com.hp.uca.expert.problem.Problems;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.common.core.ActionsInstantiator;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.interfaces.SupportedTroubleTicketActions;
import com.hp.uca.expert.vp.im.config.Actions;
import com.hp.uca.expert.vp.im.config.TroubleTicketActions;

import java.util.Map;

/**
 * @see Problems Classes are loaded through the application context class
 *      loader and instantiated by <code>Class.newInstance()</code>
 * 
 */
public abstract class ExtendedProblems extends Problems {

	/**
	 * The %s receives the class name that could not be loaded or instantiated.
	 */
	private static final String PROBLEM_WHILE_INSTANTIATING_OBJECT = "Problem while instantiating object [%s]";

	/**
	 * The anonymous subclass routes the instantiator's three hooks back to this object, so class
	 * creation and configuration lookup use this problem's context and the subclass's property
	 * readers.
	 */
	ActionsInstantiator actionsInstantiator = new ActionsInstantiator() {
		@Override
		protected Object newInstanceOfClass(String className)
				throws ConfigurationException {
			return invokeNewInstance(className);
		}

		@Override
		protected TroubleTicketActions getTroubleTicketActionsFromProperties()
				throws ConfigurationException {
			return getTroubleTicketActionsFromProblemProperties();
		}

		@Override
		protected Actions getActionsFromProperties()
				throws ConfigurationException {
			return getActionsFromProblemProperties();
		}
	};

	public ExtendedProblems(ScenarioImpl scenario) {
		super(scenario);
	}

	protected Object invokeNewInstance(String className)
		throws ConfigurationException {
		try {
			// Loads through the application context's class loader, not this class's own, so
			// classes visible only to that context can be found.
			Class<?> c = getMyApplicationContext().getCl().loadClass(className);
			// Needs an accessible no-argument constructor; otherwise InstantiationException or
			// IllegalAccessException is raised.
			return c.newInstance();
		} catch (ClassNotFoundException e) {
			throw new ConfigurationException(String.format(PROBLEM_WHILE_INSTANTIATING_OBJECT, className), e);
		} catch (InstantiationException e) {
			throw new ConfigurationException(String.format(PROBLEM_WHILE_INSTANTIATING_OBJECT, className), e);
		} catch (IllegalAccessException e) {
			throw new ConfigurationException(String.format(PROBLEM_WHILE_INSTANTIATING_OBJECT, className), e);
		}
	}
    
	protected abstract Actions getActionsFromProblemProperties() throws ConfigurationException;

	protected abstract TroubleTicketActions getTroubleTicketActionsFromProblemProperties() throws ConfigurationException;

	protected void instantiateSupportedActions() throws ConfigurationException {
		actionsInstantiator.instantiateSupportedActions(getScenario()
				.isTestOnly(), true);
	}

	protected void instantiateSupportedTroubleTicketActions()
		throws ConfigurationException {
		actionsInstantiator
		.instantiateSupportedTroubleTicketActions(getScenario()
				.isTestOnly());
	}
	
	/**
	 * Returns the instantiator's map directly, with no wrapping added here.
	 */
	Map<String, SupportedActions> getSupportedActionsMap() {
		return actionsInstantiator.getSupportedActionsMap();
	}

	Map<String, SupportedTroubleTicketActions> getSupportedTroubleTicketActionsMap() {
		return actionsInstantiator.getSupportedTroubleTicketActionsMap();
	}

	String getDefaultAction() {
		return actionsInstantiator.getDefaultActionName();
	}

	String getDefaultTroubleTicketAction() {
		return actionsInstantiator.getDefaultTroubleTicketAction();
	}
}
