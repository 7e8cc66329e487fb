package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.vp.common.interfaces.ActionsAware;
import com.hp.uca.expert.vp.common.interfaces.CommonConfigurationInterface;
import com.hp.uca.expert.vp.common.interfaces.ScenarioAware;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.core.ProblemContext;

/**
 * This interface gives access to the configuration of the PD: the problem policy, the main policy and the problem
 * context.
 *
 */

public interface CoreConfiguration extends CommonConfigurationInterface, ActionsAware, ScenarioAware {


    /**
     * Get the problem policy composed of a series of configuration parameters to apply to product.
     *
     * @return the problem policy which is used by the product to manage the groups and problem alarms
     */
    ProblemPolicy getProblemPolicy();

    /**
     *
     * @return Main policy parameters
     */
    MainPolicy getMainPolicy();

    /**
     * Get the problem context which contains attributes common to any processing.
     *
     * @return the problem context
     */
    ProblemContext getProblemContext();
}
