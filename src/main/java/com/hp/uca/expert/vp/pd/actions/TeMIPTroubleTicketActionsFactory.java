package com.hp.uca.expert.vp.pd.actions;

/**
 * @deprecated Please use {@link com.hp.uca.expert.vp.common.actions.temip.TeMIPTroubleTicketActionsFactory}.
 */
@Deprecated
public class TeMIPTroubleTicketActionsFactory extends com.hp.uca.expert.vp.common.actions.temip.TeMIPTroubleTicketActionsFactory {

}
