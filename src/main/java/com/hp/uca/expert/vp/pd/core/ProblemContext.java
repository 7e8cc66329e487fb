package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.problem.BasicProblemInterface;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;

/**
 * This class is to get problem context and the set of problem navigation operators.
 * 
 */
public final class ProblemContext extends BasicProblem {

    /**
     * Constructor.
     * 
     * @param ruleName String
     * @param problem BasicProblemInterface
     * @param sourceClass Class
     */
    public ProblemContext(String ruleName, BasicProblemInterface problem, Class<?> sourceClass) {
        super(ruleName, problem, sourceClass);
    }


    @Override
    public ProblemInterface getProblem() {
      // Throws ClassCastException if the problem given to the constructor does not implement
      // ProblemInterface.
      return (ProblemInterface)super.getProblem();
    }

}
