package com.hp.uca.expert.vp.pd.actions;

/**
 * @deprecated Please use {@link com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactory}.
 */
@Deprecated
public class TeMIPActionsFactory extends com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactory {

}
