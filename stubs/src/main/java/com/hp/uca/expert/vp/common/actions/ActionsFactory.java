/* Stand-in for the value-pack library's ActionsFactory (com.hp.uca.expert.vp.common.actions): base of the
 * alarm action factories, holding the factory configuration (name, reference, configuration strings). */
package com.hp.uca.expert.vp.common.actions;

import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.im.config.StringItem;
import com.hp.uca.expert.vp.im.config.Strings;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.exception.UcaActionInitializationException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Common part of the alarm action factories: configuration and action creation. The operations are left to the
 * alarm-source flavour (e.g. {@link com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactory}).
 * <p>
 * Configuration strings read here: {@value #SYNCHRONIZATION_KEY} (default {@value #DEFAULT_SYNCHRONIZATION_KEY})
 * and {@value #ATTRIBUTE_USED_FOR_KEY} (default {@value #DEFAULT_ATTRIBUTE_USED_FOR_KEY}).
 */
public abstract class ActionsFactory implements SupportedActions {

	/** Command naming the directive. */
	public static final String DIRECTIVE_NAME = "directiveName";
	public static final String SYNCHRONIZATION_KEY = "synchronizationKey";
	public static final String DEFAULT_SYNCHRONIZATION_KEY = "default";
	public static final String ATTRIBUTE_USED_FOR_KEY = "attributeUsedForKeyDuringRecognition";
	public static final String DEFAULT_ATTRIBUTE_USED_FOR_KEY = "userText";

	private String name;
	private String actionReference;
	private final Map<String, String> strings = new LinkedHashMap<String, String>();

	/** Unnamed, without reference until configured. */
	protected ActionsFactory() {
		this(null, null);
	}

	protected ActionsFactory(String defaultName, String defaultActionReference) {
		this.name = defaultName;
		this.actionReference = defaultActionReference;
	}

	/**
	 * Configures the factory (done by {@link com.hp.uca.expert.vp.common.core.ActionsInstantiator}).
	 *
	 * @param name the factory name
	 * @param actionReference the mediation reference (null keeps the current one)
	 * @param strings the configuration strings, may be null
	 */
	public void configure(String name, String actionReference, Strings strings) {
		if (name != null) {
			this.name = name;
		}
		if (actionReference != null && !actionReference.isEmpty()) {
			this.actionReference = actionReference;
		}
		this.strings.clear();
		if (strings != null) {
			for (StringItem item : strings.getString()) {
				this.strings.put(item.getKey(), item.getValue());
			}
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getActionReference() {
		return actionReference;
	}

	/** @return the configuration strings (live) */
	protected Map<String, String> getConfigurationStrings() {
		return strings;
	}

	/** @return the configured synchronization key of the actions */
	public String getDefaultSynchronizationKey() {
		String key = strings.get(SYNCHRONIZATION_KEY);
		return key == null || key.isEmpty() ? DEFAULT_SYNCHRONIZATION_KEY : key;
	}

	@Override
	public String getAttributeUsedForKeyDuringRecognition() {
		String attribute = strings.get(ATTRIBUTE_USED_FOR_KEY);
		return attribute == null || attribute.isEmpty() ? DEFAULT_ATTRIBUTE_USED_FOR_KEY : attribute;
	}

	@Override
	public Action newAction(ActionReference reference) throws UcaActionInitializationException {
		Action action = new Action(getActionReference());
		action.setSynchronizationKey(getDefaultSynchronizationKey());
		action.addCommand(DIRECTIVE_NAME, reference.directive());
		return action;
	}

	@Override
	public Action newAction(ActionReference reference, String synchronizationKey, List<KV> commands) throws UcaActionInitializationException {
		Action action = new Action(getActionReference());
		action.setSynchronizationKey(synchronizationKey != null ? synchronizationKey : getDefaultSynchronizationKey());
		if (commands != null) {
			for (KV kv : commands) {
				action.addCommand(kv.getKey(), kv.getValue());
			}
		}
		return action;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + ", " + actionReference + ", strings=" + strings + "]";
	}
}
