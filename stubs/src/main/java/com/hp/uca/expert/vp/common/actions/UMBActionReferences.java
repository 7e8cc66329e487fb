/* Stand-in for the value-pack library's holder of the UMB trouble-ticket action references
 * (com.hp.uca.expert.vp.common.actions): one mediation reference per ticket operation. */
package com.hp.uca.expert.vp.common.actions;

import java.util.Map;

/**
 * The mediation references of a UMB-based trouble-ticket factory, read from its configuration strings
 * (keys {@link #CREATE_TT}, {@link #ASSOCIATE_TT}, {@link #DISSOCIATE_TT}, {@link #CLOSE_TT},
 * {@link #SET_GENERIC_ATTRIBUTE}); an absent key falls back to the factory's action reference.
 */
public class UMBActionReferences {

	public static final String CREATE_TT = "UMBTroubleTicketActionReferenceCreateTT";
	public static final String ASSOCIATE_TT = "UMBTroubleTicketActionReferenceAssociateTT";
	public static final String DISSOCIATE_TT = "UMBTroubleTicketActionReferenceDissociateTT";
	public static final String CLOSE_TT = "UMBTroubleTicketActionReferenceCloseTT";
	public static final String SET_GENERIC_ATTRIBUTE = "UMBTroubleTicketActionReferenceSetGenericAttribute";

	private final Map<String, String> strings;
	private final String fallback;

	/**
	 * @param strings the factory's configuration strings
	 * @param fallback the reference used for an operation without its own
	 */
	public UMBActionReferences(Map<String, String> strings, String fallback) {
		this.strings = strings;
		this.fallback = fallback;
	}

	private String get(String key) {
		String value = strings.get(key);
		return value == null || value.isEmpty() ? fallback : value;
	}

	public String getUMBTroubleTicketActionReferenceCreateTT() {
		return get(CREATE_TT);
	}

	public String getUMBTroubleTicketActionReferenceAssociateTT() {
		return get(ASSOCIATE_TT);
	}

	public String getUMBTroubleTicketActionReferenceDissociateTT() {
		return get(DISSOCIATE_TT);
	}

	public String getUMBTroubleTicketActionReferenceCloseTT() {
		return get(CLOSE_TT);
	}

	public String getUMBTroubleTicketActionReferenceSetGenericAttribute() {
		return get(SET_GENERIC_ATTRIBUTE);
	}
}
