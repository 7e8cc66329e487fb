/* Stand-in for the UCA Expert engine's ActiveValuePack (com.hp.uca.expert.vp.internal): a deployed value pack,
   its name, version and bean context. */
package com.hp.uca.expert.vp.internal;

/**
 * A value pack running in the engine.
 */
public class ActiveValuePack {

	private final String name;
	private final String version;
	private ValuePackApplicationContext applicationContext;

	public ActiveValuePack(String name, String version) {
		this.name = name;
		this.version = version;
	}

	/** @return the value pack's bean context, null when none was set */
	public ValuePackApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/** Host side: gives the value pack its bean context. */
	public void setApplicationContext(ValuePackApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Override
	public String toString() {
		return "ValuePack[" + name + "-" + version + "]";
	}
}
