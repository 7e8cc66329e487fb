/*
 * Holds the naming settings used to locate problem, XML problem, problem context and general
 * behavior classes, along with the ProblemProperties of the problem configuration. Each name field
 * starts from a default constant and can be replaced through its setter, such as by a container
 * that creates this object as a bean. After injection, init builds the ProblemProperties, either
 * from the configured file or with the boolean constructor when no file is set. PD_Initialization
 * later reads those properties, gives them the problem room, refreshes them and adds them to the
 * scenario configuration.
 */
package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.expert.vp.pd.config.ProblemProperties;

import javax.annotation.PostConstruct;

public final class ProblemsFactory {

    // -------------------------------------------------------
    // Constants
    // -------------------------------------------------------
    private static final String PROBLEM_PACKAGE_DEFAULT_NAME = "com.hp.uca.expert.vp.pd.problem";
    private static final String PROBLEM_CLASS_NAME_DEFAULT_PREFIX = "Problem_";
    private static final String XML_PROBLEM_GENERIC_CLASS_NAME_DEFAULT_PREFIX = "XmlGeneric_";
    private static final String PROBLEM_CONTEXT_PACKAGE_DEFAULT_NAME = "com.hp.uca.expert.vp.pd.core";
    /**
     * Appended to the package defaults so the stored values end with a separator, e.g.
     * "com.hp.uca.expert.vp.pd.problem" + "." gives "com.hp.uca.expert.vp.pd.problem.". The
     * setters store values as given, so a replacement package name needs its own trailing dot to
     * match this form.
     */
    private static final String PACKAGE_NAME_SEPARATOR = ".";

    private static final String PROBLEM_CLASS_DEFAULT_NAME = "ProblemDefault";
    private static final String GENERAL_BEHAVIOR_CLASS_DEFAULT_NAME = "GeneralBehaviorDefault";
    private static final String XML_PROBLEM_GENERIC_CLASS_DEFAULT_NAME = "XmlProblem";

    // -------------------------------------------------------
    // Members
    // -------------------------------------------------------
    /**
     * Name of the generic problem's class. Default value = ProblemDefault.
     */
    private String problemClassName = PROBLEM_CLASS_DEFAULT_NAME;

    /**
     * Name of the general behavior class. Default value = GeneralBehaviorDefault.
     */
    private String generalBehaviorClassName = GENERAL_BEHAVIOR_CLASS_DEFAULT_NAME;

    /**
     * Name of the generic xml problem's class. Default value = XmlProblem.
     */
    private String xmlProblemClassName = XML_PROBLEM_GENERIC_CLASS_DEFAULT_NAME;

    /**
     * Name of the generic xml problem's class prefix. Default value = XmlGeneric_.
     */
    private String xmlGenericDefaultPrefix = XML_PROBLEM_GENERIC_CLASS_NAME_DEFAULT_PREFIX;

    /**
     * Package name of the problem context class. Default value = com.hp.uca.expert.vp.pd.core.
     */
    private String problemContextPackage = PROBLEM_CONTEXT_PACKAGE_DEFAULT_NAME + PACKAGE_NAME_SEPARATOR;

    /**
     * Package name of the problem's classes. Default value = com.hp.uca.expert.vp.pd.problem.
     */
    private String problemPackageName = PROBLEM_PACKAGE_DEFAULT_NAME + PACKAGE_NAME_SEPARATOR;

    /**
     * Problem's class name prefix. Default value = Problem_.
     */
    private String problemClassNamePrefix = PROBLEM_CLASS_NAME_DEFAULT_PREFIX;

    /**
     * ProblemProperties.
     */
    private ProblemProperties problemProperties;

    /**
     * Problem configuration File path.
     */
    private String configurationFile;

    // -------------------------------------------------------
    // PostConstruct
    // -------------------------------------------------------
    /**
     * Initialize the factory.
     */
    @PostConstruct
    public void init() {
        // A null and an empty path are treated alike: both lead to the constructor without a file.
        if ((getConfigurationFile() != null) && (!getConfigurationFile().isEmpty())) {
            problemProperties = new ProblemProperties(getConfigurationFile());
        } else  {
            // Without a file the properties are built through the boolean constructor instead of a
            // path.
            problemProperties = new ProblemProperties(true);
        }
    }

    // -------------------------------------------------------

    public String getConfigurationFile() {
        return configurationFile;
    }

    /**
     * Only takes effect if called before init; changing the path afterwards does not rebuild
     * problemProperties.
     */
    public void setConfigurationFile(String configurationFile) {
        this.configurationFile = configurationFile;
    }

    public String getGeneralBehaviorClassName() {
        return generalBehaviorClassName;
    }

    /**
     * Set the GeneralBehavior class name to use.
     * @param generalBehaviorClassName String
     */
    public void setGeneralBehaviorClassName(String generalBehaviorClassName) {
        this.generalBehaviorClassName = generalBehaviorClassName;
    }

    public String getProblemClassName() {
        return problemClassName;
    }

    public void setProblemClassName(String problemClassName) {
        this.problemClassName = problemClassName;
    }

    public String getXmlProblemClassName() {
        return xmlProblemClassName;
    }

    public void setXmlProblemClassName(String xmlProblemClassName) {
        this.xmlProblemClassName = xmlProblemClassName;
    }

    public String getXmlGenericDefaultPrefix() {
        return xmlGenericDefaultPrefix;
    }

    public void setXmlGenericDefaultPrefix(String xmlGenericDefaultPrefix) {
        this.xmlGenericDefaultPrefix = xmlGenericDefaultPrefix;
    }

    public String getProblemContextPackage() {
        // The default already ends with a separator, unlike the value named in the field comment.
        return problemContextPackage;
    }

    public void setProblemContextPackage(String problemContextPackage) {
        this.problemContextPackage = problemContextPackage;
    }

    public String getProblemPackageName() {
        return problemPackageName;
    }

    public void setProblemPackageName(String problemPackageName) {
        this.problemPackageName = problemPackageName;
    }

    public String getProblemClassNamePrefix() {
        return problemClassNamePrefix;
    }

    public void setProblemClassNamePrefix(String problemClassNamePrefix) {
        this.problemClassNamePrefix = problemClassNamePrefix;
    }

    // ---------------------------------------------
    // Accessors
    // ---------------------------------------------
    public ProblemProperties getProblemProperties() {
        // Null until init has run, so callers such as PD_Initialization must run after the
        // post-construct step.
        return problemProperties;
    }

    /**
     * Replaces whatever init built; later callers of getProblemProperties then receive this object
     * instead.
     */
    public void setProblemProperties(ProblemProperties problemProperties) {
        this.problemProperties = problemProperties;
    }
}
