/*
 * Keeps the common trouble ticket actions factory reachable from this package, adding only a
 * constant and no behaviour.
 */
package com.hp.uca.expert.vp.pd.actions;

/**
 * @deprecated Please use {@link com.hp.uca.expert.vp.common.actions.TroubleTicketActionsFactory}.
 */
@Deprecated
public abstract class TroubleTicketActionsFactory extends com.hp.uca.expert.vp.common.actions.TroubleTicketActionsFactory {

    /**
     * A fixed text prefix for the action ID, visible to subclasses.
     */
    @Deprecated
    protected static final String UCA_EXPERT_ACTION_ID = "UCA EBC - ActionId: ";

}
