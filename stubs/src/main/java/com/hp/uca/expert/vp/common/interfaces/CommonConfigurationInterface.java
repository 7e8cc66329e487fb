/* Stand-in for the value-pack library's CommonConfigurationInterface (com.hp.uca.expert.vp.common.interfaces). */
package com.hp.uca.expert.vp.common.interfaces;

/**
 * Configuration common to the value-pack problems.
 */
public interface CommonConfigurationInterface {

	/**
	 * @return the name of the problem's filter, the key of its entries in an event's passing filters, tags and params
	 */
	String getContextName();
}
