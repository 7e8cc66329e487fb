/* Stand-in for the UCA Expert engine's StateBase (com.hp.uca.expert.state): the plain state event. */
package com.hp.uca.expert.state;

/**
 * Plain state event.
 */
public class StateBase extends State {

	/**
	 * @param identifier the state's identifier
	 */
	public StateBase(String identifier) {
		setIdentifier(identifier);
	}
}
