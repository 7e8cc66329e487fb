/* Stand-in for the value-pack configuration Action (com.hp.uca.expert.vp.im.config): one alarm action
   factory, <action name="TeMIP" actionClass="..." actionReference="..." default="true"><strings>...</strings></action>. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Configuration of one alarm action factory: its name, the class to instantiate, the mediation action
 * reference, whether it is the default factory, and its free settings (read by the factory itself).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Action", propOrder = { "booleans", "strings", "longs" })
public class Action {

	protected Booleans booleans;
	protected Strings strings;
	protected Longs longs;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "actionClass", required = true)
	protected String actionClass;
	@XmlAttribute(name = "actionReference")
	protected String actionReference;
	@XmlAttribute(name = "default")
	protected Boolean _default;

	public Booleans getBooleans() {
		return booleans;
	}

	public void setBooleans(Booleans value) {
		this.booleans = value;
	}

	public Strings getStrings() {
		return strings;
	}

	public void setStrings(Strings value) {
		this.strings = value;
	}

	public Longs getLongs() {
		return longs;
	}

	public void setLongs(Longs value) {
		this.longs = value;
	}

	/** @return the factory name (key of the factory map) */
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/** @return the fully qualified class name of the factory */
	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String value) {
		this.actionClass = value;
	}

	/** @return the mediation action reference (e.g. "TeMIP_AO_Directives_localhost") */
	public String getActionReference() {
		return actionReference;
	}

	public void setActionReference(String value) {
		this.actionReference = value;
	}

	/** @return true when this factory is the default one (false when unset) */
	public boolean isDefault() {
		return _default != null && _default;
	}

	public void setDefault(Boolean value) {
		this._default = value;
	}
}
