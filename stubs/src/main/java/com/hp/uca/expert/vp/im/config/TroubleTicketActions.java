/* Stand-in for the value-pack configuration TroubleTicketActions (com.hp.uca.expert.vp.im.config): the
   trouble-ticket factories of <mainPolicy>, <troubleTicketActions><troubleTicketAction .../></troubleTicketActions>. */
package com.hp.uca.expert.vp.im.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The configured trouble-ticket action factories.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TroubleTicketActions", propOrder = { "troubleTicketAction" })
public class TroubleTicketActions {

	@XmlElement(name = "troubleTicketAction")
	protected List<TroubleTicketAction> troubleTicketAction;

	/**
	 * @return the live list (created when absent)
	 */
	public List<TroubleTicketAction> getTroubleTicketAction() {
		if (troubleTicketAction == null) {
			troubleTicketAction = new ArrayList<TroubleTicketAction>();
		}
		return troubleTicketAction;
	}
}
