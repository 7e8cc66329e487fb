/* Stand-in for the UCA Expert engine's ClassInstance (com.hp.uca.expert.x733alarm): one class/instance level of a
 * managed entity name. */
package com.hp.uca.expert.x733alarm;

/**
 * Class and instance of one level of a managed entity.
 */
public class ClassInstance {

	private String clazz;
	private String instance;

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}
}
