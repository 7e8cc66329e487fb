package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.problem.BasicProblemInterface;
import com.hp.uca.expert.vp.common.interfaces.ActionsFactoriesSelection;
import com.hp.uca.expert.vp.common.interfaces.CommonActionInterface;
import com.hp.uca.expert.vp.common.interfaces.CommonTopologyInterface;

/**
 * This interface is the API which allows to configure the PD to match the interaction between
 * events/alarms and problem alarms.
 *
 */

public interface ProblemInterface
        extends BasicProblemInterface, CommonActionInterface,
        CommonTopologyInterface, ProblemAlarmCreation,
        AlarmRoleCheck, CommonEntityCheck, GroupUpdate,
        NetworkStateUpdate, OperatorStateUpdate, ProblemStateUpdate,
        AttributeUpdate, CoreConfiguration, AlarmEligibilityUpdate, ActionsFactoriesSelection,
        EventEligibilityUpdate, EventRoleCheck, TagsHandler, TagsHolder {



    /**
     * Define what to do when the problem is initialized.
     *
     * @throws Exception when an error has occurred Normally the cause is logged were happen and then the processing is
     *                   aborted and the code of the application invoking this method must not catch the exception.
     */
    void whatToDoWhenProblemIsInitialized()
            throws Exception;
}
