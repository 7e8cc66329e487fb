package com.hp.uca.expert.vp.pd.actions;

/**
 * @deprecated Please use {@link com.hp.uca.expert.vp.common.actions.temip.TeMIPTroubleTicketActionsFactoryCallbacks}.
 */
@Deprecated
public class TeMIPTroubleTicketActionsFactoryCallbacks
        extends com.hp.uca.expert.vp.common.actions.temip.TeMIPTroubleTicketActionsFactoryCallbacks {

}
