package com.hp.uca.expert.vp.pd.actions;

/**
 * @deprecated Please use {@link com.hp.uca.expert.vp.common.actions.ActionsFactory}.
 */
@Deprecated
public abstract class ActionsFactory extends com.hp.uca.expert.vp.common.actions.ActionsFactory {

}
