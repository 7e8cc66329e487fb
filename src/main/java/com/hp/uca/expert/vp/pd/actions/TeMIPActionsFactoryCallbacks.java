package com.hp.uca.expert.vp.pd.actions;

/**
 * @deprecated Please use {@link com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactoryCallbacks}.
 */
@Deprecated
public class TeMIPActionsFactoryCallbacks extends com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactoryCallbacks {

}
