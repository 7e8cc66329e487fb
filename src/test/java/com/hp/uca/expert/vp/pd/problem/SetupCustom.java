package com.hp.uca.expert.vp.pd.problem;

import com.hp.uca.expert.vp.pd.core.ProblemDefault;

/** A customized problem for the top filter "SetupCustom" (PD_InitializationTest): found by its class name. */
public class SetupCustom extends ProblemDefault {
}
