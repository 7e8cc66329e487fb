/* Stand-in for the value-pack library's SignatureChecker (com.hp.uca.expert.vp.common.interfaces):
 * tells signature filters from problem filters. */
package com.hp.uca.expert.vp.common.interfaces;

/**
 * Signature filters are the top filters whose name starts with {@link #SIGNATURE_PREFIX} (case ignored); they sign
 * events (e.g. with the ComputeSourceUniqueIdMapper param) and are not problems.
 */
public interface SignatureChecker {

	/** Name prefix of the signature filters. */
	String SIGNATURE_PREFIX = "Signature";

	/**
	 * @param filterName a top filter name
	 * @return true when it names a signature filter
	 */
	static boolean isSignature(String filterName) {
		return filterName != null && filterName.regionMatches(true, 0, SIGNATURE_PREFIX, 0, SIGNATURE_PREFIX.length());
	}
}
