/* Stand-in for the value-pack library's TeMIPTroubleTicketActionsFactoryCallbacks
 * (com.hp.uca.expert.vp.common.actions.temip): base of the pack's deprecated class of that name; the pack calls none
 * of its members. */
package com.hp.uca.expert.vp.common.actions.temip;

/**
 * Completion callbacks of the TeMIP trouble-ticket actions (none used).
 */
public class TeMIPTroubleTicketActionsFactoryCallbacks {
}
