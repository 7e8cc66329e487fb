/* Stand-in for the value-pack library's TroubleTicketActionsFactory (com.hp.uca.expert.vp.common.actions): base of
 * the trouble-ticket factories, holding their configuration (name, reference, UMB flag, booleans/strings/longs). */
package com.hp.uca.expert.vp.common.actions;

import com.hp.uca.expert.vp.common.interfaces.SupportedTroubleTicketActions;
import com.hp.uca.expert.vp.im.config.BooleanItem;
import com.hp.uca.expert.vp.im.config.Booleans;
import com.hp.uca.expert.vp.im.config.LongItem;
import com.hp.uca.expert.vp.im.config.Longs;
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
	private final Map<String, Boolean> booleans = new LinkedHashMap<String, Boolean>();
	private final Map<String, String> strings = new LinkedHashMap<String, String>();
	private final Map<String, Long> longs = new LinkedHashMap<String, Long>();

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
	 * @param booleans the configuration booleans, may be null
	 * @param strings the configuration strings, may be null
	 * @param longs the configuration longs, may be null
	 */
	public void configure(String name, String actionReference, boolean umbBased, Booleans booleans, Strings strings, Longs longs) {
		if (name != null) {
			this.name = name;
		}
		if (actionReference != null && !actionReference.isEmpty()) {
			this.actionReference = actionReference;
		}
		this.umbBased = umbBased;
		this.booleans.clear();
		this.strings.clear();
		this.longs.clear();
		if (booleans != null) {
			for (BooleanItem item : booleans.getBoolean()) {
				this.booleans.put(item.getKey(), item.isValue());
			}
		}
		if (strings != null) {
			for (StringItem item : strings.getString()) {
				this.strings.put(item.getKey(), item.getValue());
			}
		}
		if (longs != null) {
			for (LongItem item : longs.getLong()) {
				this.longs.put(item.getKey(), item.getValue());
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

	/** @return the configuration booleans (live) */
	protected Map<String, Boolean> getConfigurationBooleans() {
		return booleans;
	}

	/** @return the configuration longs (live) */
	protected Map<String, Long> getConfigurationLongs() {
		return longs;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + ", " + actionReference + (umbBased ? ", UMB" : "") + ", strings=" + strings + ", booleans=" + booleans
				+ ", longs=" + longs + "]";
	}
}
