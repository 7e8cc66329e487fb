/* Stand-in for the value-pack library's ActionsInstantiator (com.hp.uca.expert.vp.common.core): instantiates and
 * configures, by class name, the action factories the main policy names. */
package com.hp.uca.expert.vp.common.core;

import com.hp.uca.expert.engine.exception.ConfigurationException;
import com.hp.uca.expert.vp.common.actions.ActionsFactory;
import com.hp.uca.expert.vp.common.actions.TroubleTicketActionsFactory;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.interfaces.SupportedTroubleTicketActions;
import com.hp.uca.expert.vp.im.config.Action;
import com.hp.uca.expert.vp.im.config.Actions;
import com.hp.uca.expert.vp.im.config.TroubleTicketAction;
import com.hp.uca.expert.vp.im.config.TroubleTicketActions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the factories of the configuration: for each im.config {@link Action} (name, actionClass,
 * actionReference, default flag, booleans/strings/longs) an instance of {@code actionClass}, which must be a
 * {@link SupportedActions}; when it is an {@link ActionsFactory} it is configured with the action's settings. A
 * factory without reference (neither configured nor its own default) gets
 * {@link Actions#getDefaultActionScriptReference()}. The default factory is the one
 * flagged default, else the first one. Same for {@link TroubleTicketAction} (plus umbBased) and
 * {@link SupportedTroubleTicketActions}.
 */
public abstract class ActionsInstantiator {

	private static final Logger LOG = LoggerFactory.getLogger(ActionsInstantiator.class);

	private final Map<String, SupportedActions> supportedActionsMap = new LinkedHashMap<String, SupportedActions>();
	private final Map<String, SupportedTroubleTicketActions> supportedTroubleTicketActionsMap = new LinkedHashMap<String, SupportedTroubleTicketActions>();
	private String defaultActionName;
	private String defaultTroubleTicketAction;

	/** Hook: instantiates a class by name (the value pack's class loader). */
	protected abstract Object newInstanceOfClass(String className) throws ConfigurationException;

	/** Hook: the trouble-ticket actions of the configuration. */
	protected abstract TroubleTicketActions getTroubleTicketActionsFromProperties() throws ConfigurationException;

	/** Hook: the actions of the configuration. */
	protected abstract Actions getActionsFromProperties() throws ConfigurationException;

	/**
	 * @param testOnly true out of a running scenario (the stand-in never contacts the mediation anyway)
	 * @param strict true: a factory that cannot be built fails the whole instantiation; false: it is skipped
	 * @throws ConfigurationException when the actions are not configured, or (strict) a factory cannot be built
	 */
	public void instantiateSupportedActions(boolean testOnly, boolean strict) throws ConfigurationException {
		supportedActionsMap.clear();
		defaultActionName = null;
		Actions actions = getActionsFromProperties();
		String first = null;
		for (Action action : actions.getAction()) {
			SupportedActions factory;
			try {
				Object o = newInstanceOfClass(action.getActionClass());
				if (!(o instanceof SupportedActions)) {
					throw new ConfigurationException(String.format("Action [%s]: class [%s] is not a SupportedActions", action.getName(), action.getActionClass()));
				}
				factory = (SupportedActions) o;
			} catch (ConfigurationException e) {
				if (strict) {
					throw e;
				}
				LOG.warn("Action [{}] ignored: {}", action.getName(), e.getMessage());
				continue;
			}
			if (factory instanceof ActionsFactory) {
				ActionsFactory configurable = (ActionsFactory) factory;
				String reference = action.getActionReference() != null || configurable.getActionReference() != null ? action.getActionReference()
						: actions.getDefaultActionScriptReference();
				configurable.configure(action.getName(), reference, action.getStrings());
			}
			supportedActionsMap.put(action.getName(), factory);
			if (first == null) {
				first = action.getName();
			}
			if (action.isDefault() && defaultActionName == null) {
				defaultActionName = action.getName();
			}
			LOG.info("Action factory [{}] {} (testOnly={})", action.getName(), factory, testOnly);
		}
		if (defaultActionName == null) {
			defaultActionName = first;
		}
		if (supportedActionsMap.isEmpty()) {
			LOG.warn("No action factory configured");
		}
	}

	/**
	 * Trouble-ticket factories are optional: no configuration leaves the map empty.
	 *
	 * @param testOnly true out of a running scenario
	 * @throws ConfigurationException when a configured factory cannot be built
	 */
	public void instantiateSupportedTroubleTicketActions(boolean testOnly) throws ConfigurationException {
		supportedTroubleTicketActionsMap.clear();
		defaultTroubleTicketAction = null;
		TroubleTicketActions actions;
		try {
			actions = getTroubleTicketActionsFromProperties();
		} catch (ConfigurationException e) {
			LOG.info("No trouble-ticket action factory: {}", e.getMessage());
			return;
		}
		String first = null;
		for (TroubleTicketAction action : actions.getTroubleTicketAction()) {
			Object o = newInstanceOfClass(action.getActionClass());
			if (!(o instanceof SupportedTroubleTicketActions)) {
				throw new ConfigurationException(String.format("TroubleTicketAction [%s]: class [%s] is not a SupportedTroubleTicketActions", action.getName(),
						action.getActionClass()));
			}
			SupportedTroubleTicketActions factory = (SupportedTroubleTicketActions) o;
			if (factory instanceof TroubleTicketActionsFactory) {
				((TroubleTicketActionsFactory) factory).configure(action.getName(), action.getActionReference(), action.isUmbBased(),
						action.getStrings());
			}
			supportedTroubleTicketActionsMap.put(action.getName(), factory);
			if (first == null) {
				first = action.getName();
			}
			if (action.isDefault() && defaultTroubleTicketAction == null) {
				defaultTroubleTicketAction = action.getName();
			}
			LOG.info("Trouble-ticket factory [{}] {} (testOnly={})", action.getName(), factory, testOnly);
		}
		if (defaultTroubleTicketAction == null) {
			defaultTroubleTicketAction = first;
		}
	}

	/** @return the alarm action factories by name; never null */
	public Map<String, SupportedActions> getSupportedActionsMap() {
		return supportedActionsMap;
	}

	/** @return the trouble-ticket factories by name; never null */
	public Map<String, SupportedTroubleTicketActions> getSupportedTroubleTicketActionsMap() {
		return supportedTroubleTicketActionsMap;
	}

	/** @return the name of the default alarm action factory, or null when there is none */
	public String getDefaultActionName() {
		return defaultActionName;
	}

	/** @return the name of the default trouble-ticket factory, or null when there is none */
	public String getDefaultTroubleTicketAction() {
		return defaultTroubleTicketAction;
	}
}
