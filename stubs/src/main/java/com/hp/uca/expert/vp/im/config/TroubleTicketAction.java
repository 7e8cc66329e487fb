/* Stand-in for the value-pack configuration TroubleTicketAction (com.hp.uca.expert.vp.im.config): one
   trouble-ticket factory, <troubleTicketAction name="TT" actionClass="..." actionReference="..." umbBased="false"/>. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Configuration of one trouble-ticket factory: name, class, mediation reference, UMB flag, default flag and
 * free settings (the factory reads its synchronization key and UMB references from them).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TroubleTicketAction", propOrder = { "booleans", "strings", "longs" })
public class TroubleTicketAction {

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
	@XmlAttribute(name = "umbBased")
	protected Boolean umbBased;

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

	/** @return the single mediation action reference (not UMB based) */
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

	/** @return true when each operation has its own mediation reference (given in the strings) */
	public boolean isUmbBased() {
		return umbBased != null && umbBased;
	}
}
