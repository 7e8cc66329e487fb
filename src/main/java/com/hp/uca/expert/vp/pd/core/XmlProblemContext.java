package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.JexlException;
import org.apache.commons.jexl2.MapContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XmlProblemContext class : context used to evaluate a JEXL expression configured for an {@link XmlProblem}.
 *
 */
@Deprecated
public final class XmlProblemContext {

    /**
     * Used as the reset value for the string variables, and for varResult it means "no result
     * set".
     */
    private static final String EMPTY_STRING = "";

    private static final Logger LOG = LoggerFactory.getLogger(XmlProblemContext.class);

    private static final String VAR_PROBLEM = "problem";

    private static final String VAR_GROUP = "group";

    private static final String VAR_ALARM = "alarm";

    private static final String VAR_STRING_1 = "varStr1";

    private static final String VAR_STRING_2 = "varStr2";

    private static final String VAR_STRING_3 = "varStr3";

    private static final String VAR_BOOLEAN_1 = "varBool1";

    private static final String VAR_BOOLEAN_2 = "varBool2";

    private static final String VAR_BOOLEAN_3 = "varBool3";

    private static final String VAR_LONG_1 = "varLong1";

    private static final String VAR_LONG_2 = "varLong2";

    private static final String VAR_LONG_3 = "varLong3";

    private static final String VAR_ARRAY_STRING = "varArrayString";

    /**
     * The only variable read back from the context after evaluation. It overrides the returned
     * value when non-empty.
     */
    private static final String VAR_STRING_RESULT = "varResult";

    private String varStr1;

    private String varStr2;

    private String varStr3;

    private String varResult;

    private Boolean varBool1;

    private Boolean varBool2;

    private Boolean varBool3;

    private Long varLong1;

    private Long varLong2;

    private Long varLong3;

    private String[] varArrayString;

    private final Expression expression;

    private final JexlContext jexlContext;


    /**
     * Constructor.
     *
     * @param jexlEngine global {@link JexlEngine} instance
     * @param expr expression to evaluate
     */
    public XmlProblemContext(final JexlEngine jexlEngine, final String expr) {
        // Parsed once here, and every later evaluation reuses the same expression.
        this.expression = jexlEngine.createExpression(expr);
        // A single context reused for every evaluation, which is why mapVariables resets it and
        // evaluateExpression locks it.
        this.jexlContext = new MapContext();
    }


    /**
     * Evaluates the current XMLProblemContext expession set during its initialization.
     *
     * @param alarm alarm object
     * @param group group of participating alarms or problem alarms, existing within this problem
     * @param problem problem object
     * @return <code>true</code> if the evaluation returned true or else <code>false</code>
     */
    protected boolean evaluateBooleanExpression(final Alarm alarm, final Group group, final ProblemInterface problem) {
        // This stays the return value whenever evaluation or the cast fails.
        Boolean expressionValue = false;
        Object ret = null;

        // Evaluate
        try {
            ret = this.evaluateExpression(alarm, group, problem);
            // A null result maps to false. A non-Boolean result, including a non-empty varResult
            // string, throws ClassCastException, which is logged, and false is returned.
            expressionValue = ret != null ? (Boolean) ret : Boolean.FALSE;
        } catch (Exception e) {
            // When the cast failed, ret holds the non-Boolean value, so the log shows what the
            // expression actually produced.
            LOG.error(this.displayEvaluationExpression(alarm, group, problem, ret, e));
        }

        LogHelper.method(LOG, "evaluateBooleanExpression", expressionValue.toString());

        return expressionValue;
    }


    /**
     * Evaluates the current XMLProblemContext expession set during its initialization.
     *
     * @param alarm alarm object
     * @param group group of participating alarms or problem alarms, existing within this problem
     * @param problem problem object
     * @return evaluation of the expression
     */
    protected String evaluateStringExpression(final Alarm alarm, final Group group, final ProblemInterface problem) {
        String expressionValue = XmlProblemContext.EMPTY_STRING;
        Object ret = null;

        // Evaluate
        try {
            ret = this.evaluateExpression(alarm, group, problem);
            // A null result (for example after a JexlException inside evaluateExpression) is
            // returned as null, not as the empty default. The default survives only when this cast
            // throws.
            expressionValue = (String) ret;
        } catch (Exception e) {
            LOG.error(this.displayEvaluationExpression(alarm, group, problem, ret, e));
        }

        LogHelper.method(LOG, "evaluateStringExpression", expressionValue);

        return expressionValue;
    }


    /**
     * Prepares the {@link JexlContext} for the evaluation of the expression.
     *
     * @param alarm alarm object
     * @param group group of participating alarms or problem alarms, existing within this problem
     * @param problem problem object
     */
    private void mapVariables(final Alarm alarm, final Group group, final ProblemInterface problem) {
        // Reset values
        this.setVarStr1(XmlProblemContext.EMPTY_STRING);
        // These resets must come before the context puts below, since the context receives the
        // field values as they are at that moment.
        this.setVarStr2(XmlProblemContext.EMPTY_STRING);
        this.setVarStr3(XmlProblemContext.EMPTY_STRING);
        this.setVarBool1(Boolean.FALSE);
        this.setVarBool2(Boolean.FALSE);
        this.setVarBool3(Boolean.FALSE);
        this.setVarLong1(Long.valueOf(0L));
        this.setVarLong2(Long.valueOf(0L));
        this.setVarLong3(Long.valueOf(0L));
        this.setVarResult(XmlProblemContext.EMPTY_STRING);
        
        // Reference variables
        this.jexlContext.set(XmlProblemContext.VAR_ALARM, alarm);
        this.jexlContext.set(XmlProblemContext.VAR_GROUP, group);
        this.jexlContext.set(XmlProblemContext.VAR_PROBLEM, problem);
        // The context holds these immutable values, not the fields, so assignments made inside the
        // expression change only the context entries. The fields keep their reset values, and only
        // varResult is read back.
        this.jexlContext.set(XmlProblemContext.VAR_STRING_1, this.varStr1);
        this.jexlContext.set(XmlProblemContext.VAR_STRING_2, this.varStr2);
        this.jexlContext.set(XmlProblemContext.VAR_STRING_3, this.varStr3);
        this.jexlContext.set(XmlProblemContext.VAR_BOOLEAN_1, this.varBool1);
        this.jexlContext.set(XmlProblemContext.VAR_BOOLEAN_2, this.varBool2);
        this.jexlContext.set(XmlProblemContext.VAR_BOOLEAN_3, this.varBool3);
        this.jexlContext.set(XmlProblemContext.VAR_LONG_1, this.varLong1);
        this.jexlContext.set(XmlProblemContext.VAR_LONG_2, this.varLong2);
        this.jexlContext.set(XmlProblemContext.VAR_LONG_3, this.varLong3);
        // The array is not reset, so it keeps whatever setVarArrayString last stored across
        // evaluations. The expression receives it by reference.
        this.jexlContext.set(XmlProblemContext.VAR_ARRAY_STRING, this.varArrayString);
        this.jexlContext.set(XmlProblemContext.VAR_STRING_RESULT, this.varResult);
    }


    /**
     * Evaluate the specific XMLProblemContext expession set during its initialization. Keep a synchronization lock during its evaluation in order to avoid
     * problem during the evaluation process (as the updating of the context properties).
     *
     * @param alarm alarm object
     * @param group group of participating alarms or problem alarms, existing within this problem
     * @param problem problem object
     * @return an object representing the result of the evaluated expression
     */
    private synchronized Object evaluateExpression(final Alarm alarm, final Group group, final ProblemInterface problem) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "evaluateExpression", this.displayEvaluationExpression(alarm, group, problem, null, null));
        }

        Object expressionValue = null;

        // Synchronize entire block to avoid parameters clashing during evaluations
        synchronized (this.jexlContext) {
            // Reference applications objects within each expression
            this.mapVariables(alarm, group, problem);

            if (LOG.isTraceEnabled()) {
                LOG.trace("Before Evaluation: \n" + this.displayParameters(expressionValue));
            }
            // Evaluation
            // JEXL exception is thrown on invalid expression
            try {
                // A JexlException during evaluation is logged below and leaves expressionValue
                // null.
                expressionValue = this.expression.evaluate(this.jexlContext);

                if (LOG.isTraceEnabled()) {
                    LOG.trace("After Evaluation: \n" + this.displayParameters(expressionValue));
                }

                // The expression may assign varResult; only a String can be stored here, and any
                // other type throws ClassCastException, which the JexlException handler below does
                // not catch.
                this.varResult = (String) this.jexlContext.get(XmlProblemContext.VAR_STRING_RESULT);

                // If varResult contains a string value : evaluation will return this new String value.
                if (this.varResult != null && !this.varResult.isEmpty()) {
                    expressionValue = this.varResult;
                }

            } catch (JexlException je) {
                LOG.error("Invalid expression. Error is : " + je.getMessage());
            }

        }

        if (LOG.isTraceEnabled()) {
            // A null result is logged as null instead of calling toString on it.
            LogHelper.exit(LOG, "evaluateExpression", expressionValue == null ? null : expressionValue.toString());
        }

        return expressionValue;
    }


    /**
     * Displays all the parameters needed by the Jexl expression.
     *
     * @param expressionValue evaluation result of the expression
     * @return a string representing all the expression context parameters
     */
    private String displayParameters(final Object expressionValue) {
        // Every entry read with toString() must be non-null. mapVariables guarantees this before
        // evaluation, and afterwards it holds only if the expression did not assign null to one of
        // them.
        StringBuilder buf = new StringBuilder();
        buf.append("Parameters:");
        buf.append("\nVAR_STRING_1\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_STRING_1).toString());

        buf.append("\nVAR_STRING_2\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_STRING_2).toString());

        buf.append("\nVAR_STRING_3\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_STRING_3).toString());

        buf.append("\nVAR_BOOLEAN_1\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_BOOLEAN_1).toString());
        buf.append("\nVAR_BOOLEAN_2\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_BOOLEAN_2).toString());

        buf.append("\nVAR_BOOLEAN_3\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_BOOLEAN_3).toString());

        buf.append("\nVAR_LONG_1\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_LONG_1).toString());
        buf.append("\nVAR_LONG_2\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_LONG_2).toString());

        buf.append("\nVAR_LONG_3\t");
        buf.append(this.jexlContext.get(XmlProblemContext.VAR_LONG_3).toString());

        // varResult is the one entry checked for null before it is appended.
        buf.append("\nVAR_STRING_RESULT\t");
        final Object result = this.jexlContext.get(XmlProblemContext.VAR_STRING_RESULT);
        buf.append(result == null ? "null" : result);

        buf.append("\nevaluationResult\t");
        buf.append(expressionValue);

        return buf.toString();
    }


    /**
     * Return a string giving basic parameters in order to trace exception or display trace evaluation.
     *
     * @param alarm alarm object
     * @param group group of participating alarms or problem alarms, existing within this problem
     * @param problem problem object
     * @param evaluationResult a string representing the result of the expression
     * @param e exception raised
     * @return the formatted string
     */
    private String displayEvaluationExpression(final Alarm alarm, final Group group, final ProblemInterface problem, final Object evaluationResult, final Exception e) {
        StringBuilder format = new StringBuilder();
        if (e == null) {
            format.append("Evaluation expression: \n");
        } else {
            format.append("Exception when evaluating expression: \n");
        }
        format.append("expr:  [%s]\n");
        format.append("alarm: [%s]\n");
        format.append("group: [%s]\n");
        format.append("cust:  [%s]\n");
        // The eval slot is also added when only an exception is present, so it then prints "null".
        // It must stay before excep because the arguments are positional.
        if (evaluationResult != null || e != null) {
            format.append("eval : [%s]\n");
        }
        if (e != null) {
            format.append("excep: [%s]\n");
        }

        // All six arguments are always passed, and String.format ignores any that have no
        // placeholder. For example, with no result and no exception only four slots exist and the
        // last two arguments are dropped. The "cust" slot receives the name of the problem's
        // policy.
        return String.format(format.toString(), this.expression, alarm == null ? null : alarm.toFormattedString(),
                group == null ? null : group.toFormattedString(), problem == null ? null :problem.getProblemPolicy().getName() , evaluationResult, e);
    }


    /**
     * getVarStr1 method.
     *
     * @return the varStr1
     */
    public String getVarStr1() {
        // Once any evaluation has run, the string, boolean and long getters return the reset
        // values, not values assigned inside the expression.
        return this.varStr1;
    }


    /**
     * setVarStr1 method.
     *
     * @param varStr1 the varStr1 to set
     */
    public void setVarStr1(final String varStr1) {
        this.varStr1 = varStr1;
    }


    /**
     * getVarStr2 method.
     *
     * @return the varStr2
     */
    public String getVarStr2() {
        return this.varStr2;
    }


    /**
     * setVarStr2 method.
     *
     * @param varStr2 the varStr2 to set
     */
    public void setVarStr2(final String varStr2) {
        this.varStr2 = varStr2;
    }


    /**
     * getVarStr3 method.
     *
     * @return the varStr3
     */
    public String getVarStr3() {
        return this.varStr3;
    }


    /**
     * setVarStr3 method.
     *
     * @param varStr3 the varStr3 to set
     */
    public void setVarStr3(final String varStr3) {
        this.varStr3 = varStr3;
    }


    /**
     * getVarBool1 method.
     *
     * @return the varBool1
     */
    public Boolean getVarBool1() {
        return this.varBool1;
    }


    /**
     * setVarBool1 method.
     *
     * @param varBool1 the varBool1 to set
     */
    public void setVarBool1(final Boolean varBool1) {
        this.varBool1 = varBool1;
    }


    /**
     * getVarBool2 method.
     *
     * @return the varBool2
     */
    public Boolean getVarBool2() {
        return this.varBool2;
    }


    /**
     * setVarBool2 method.
     *
     * @param varBool2 the varBool2 to set
     */
    public void setVarBool2(final Boolean varBool2) {
        this.varBool2 = varBool2;
    }


    /**
     * getVarBool3 method.
     *
     * @return the varBool3
     */
    public Boolean getVarBool3() {
        return this.varBool3;
    }


    /**
     * setVarBool3 method.
     *
     * @param varBool3 the varBool3 to set
     */
    public void setVarBool3(final Boolean varBool3) {
        this.varBool3 = varBool3;
    }


    /**
     * getVarLong1 method.
     *
     * @return the varLong1
     */
    public Long getVarLong1() {
        return this.varLong1;
    }


    /**
     * setVarLong1 method.
     *
     * @param varLong1 the varLong1 to set
     */
    public void setVarLong1(final Long varLong1) {
        this.varLong1 = varLong1;
    }


    /**
     * getVarLong2 method.
     *
     * @return the varLong2
     */
    public Long getVarLong2() {
        return this.varLong2;
    }


    /**
     * setVarLong2 method.
     *
     * @param varLong2 the varLong2 to set
     */
    public void setVarLong2(final Long varLong2) {
        this.varLong2 = varLong2;
    }


    /**
     * getVarLong3 method.
     *
     * @return the varLong3
     */
    public Long getVarLong3() {
        return this.varLong3;
    }


    /**
     * setVarLong3 method.
     *
     * @param varLong3 the varLong3 to set
     */
    public void setVarLong3(final Long varLong3) {
        this.varLong3 = varLong3;
    }


    /**
     * getVarArrayString method.
     *
     * @return the varArrayString
     */
    public String[] getVarArrayString() {
        return this.varArrayString;
    }


    /**
     * setVarArrayString method.
     *
     * @param varArrayString the varArrayString to set
     */
    public void setVarArrayString(final String[] varArrayString) {
        this.varArrayString = varArrayString;
    }


    /**
     * getVarResult method.
     *
     * @return the varResult
     */
    public String getVarResult() {
        return this.varResult;
    }


    /**
     * setVarResult method.
     *
     * @param varResult the varResult to set
     */
    public void setVarResult(final String varResult) {
        this.varResult = varResult;
    }

}
