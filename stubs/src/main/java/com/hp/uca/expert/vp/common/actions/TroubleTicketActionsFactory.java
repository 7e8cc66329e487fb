/* Stand-in for the value-pack library's TroubleTicketActionsFactory (com.hp.uca.expert.vp.common.actions): base of
 * the trouble-ticket factories, holding their configuration (name, reference, UMB flag, configuration strings). */
package com.hp.uca.expert.vp.common.actions;

import com.hp.uca.expert.vp.common.interfaces.SupportedTroubleTicketActions;
import com.hp.uca.expert.vp.im.config.StringItem;
import com.hp.uca.expert.vp.im.config.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of the trouble-ticket factories. Configuration strings: {@value #SYNCHRONIZATION_KEY} (default
 * {@value #DEFAULT_SYNCHRONIZATION_KEY}) and the UMB references of {@link UMBActionReferences}.
 */
public abstract class TroubleTicketActionsFactory implements SupportedTroubleTicketActions {

	public static final String SYNCHRONIZATION_KEY = "synchronizationKey";
	public static final String DEFAULT_SYNCHRONIZATION_KEY = "troubleTicket";

	private String name;
	private String actionReference;
	private boolean umbBased;
	private final Map<String, String> strings = new LinkedHashMap<String, String>();

	/** Unnamed, without reference until configured. */
	protected TroubleTicketActionsFactory() {
		this(null, null);
	}

	protected TroubleTicketActionsFactory(String defaultName, String defaultActionReference) {
		this.name = defaultName;
		this.actionReference = defaultActionReference;
	}

	/**
	 * Configures the factory (done by {@link com.hp.uca.expert.vp.common.core.ActionsInstantiator}).
	 *
	 * @param name the factory name
	 * @param actionReference the mediation reference (null keeps the current one)
	 * @param umbBased true when each operation has its own reference
	 * @param strings the configuration strings, may be null
	 */
	public void configure(String name, String actionReference, boolean umbBased, Strings strings) {
		if (name != null) {
			this.name = name;
		}
		if (actionReference != null && !actionReference.isEmpty()) {
			this.actionReference = actionReference;
		}
		this.umbBased = umbBased;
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
	public boolean isUmbBased() {
		return umbBased;
	}

	@Override
	public String getActionReference() {
		return actionReference;
	}

	@Override
	public String getDefaultSynchronizationKey() {
		String key = strings.get(SYNCHRONIZATION_KEY);
		return key == null || key.isEmpty() ? DEFAULT_SYNCHRONIZATION_KEY : key;
	}

	@Override
	public UMBActionReferences getUMBActionReferences() {
		return new UMBActionReferences(strings, actionReference);
	}

	/** @return the configuration strings (live) */
	protected Map<String, String> getConfigurationStrings() {
		return strings;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + ", " + actionReference + (umbBased ? ", UMB" : "") + ", strings=" + strings + "]";
	}
}
