/* Stand-in for the value-pack configuration Actions (com.hp.uca.expert.vp.im.config): the action
   factories of <mainPolicy>, <actions defaultActionScriptReference="Exec_localhost"><action .../></actions>. */
package com.hp.uca.expert.vp.im.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The configured alarm action factories.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Actions", propOrder = { "action" })
public class Actions {

	/** Default of {@link #getDefaultActionScriptReference()}. */
	public static final String DEFAULT_ACTION_SCRIPT_REFERENCE = "Exec_localhost";

	@XmlElement(name = "action")
	protected List<Action> action;
	@XmlAttribute(name = "defaultActionScriptReference")
	protected String defaultActionScriptReference;

	/**
	 * @return the live list (created when absent)
	 */
	public List<Action> getAction() {
		if (action == null) {
			action = new ArrayList<Action>();
		}
		return action;
	}

	/**
	 * @return the mediation reference for scripts, "Exec_localhost" when unset
	 */
	public String getDefaultActionScriptReference() {
		return defaultActionScriptReference == null ? DEFAULT_ACTION_SCRIPT_REFERENCE : defaultActionScriptReference;
	}
}
