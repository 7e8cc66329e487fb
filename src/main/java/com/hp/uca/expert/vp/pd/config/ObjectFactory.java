package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.hp.uca.expert.vp.pd.config package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation of XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.hp.uca.expert.vp.pd.config
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProblemPolicies }
     *
     */
    public ProblemPolicies createProblemPolicies() {
        return new ProblemPolicies();
    }

    /**
     * Create an instance of {@link MainPolicy }
     *
     */
    public MainPolicy createMainPolicy() {
        return new MainPolicy();
    }

    /**
     * Create an instance of {@link ProblemPolicy }
     *
     */
    public ProblemPolicy createProblemPolicy() {
        return new ProblemPolicy();
    }

    /**
     * Create an instance of {@link CandidateVisibility }
     *
     */
    public CandidateVisibility createCandidateVisibility() {
        return new CandidateVisibility();
    }

    /**
     * Create an instance of {@link TransientFiltering }
     *
     */
    public TransientFiltering createTransientFiltering() {
        return new TransientFiltering();
    }

    /**
     * Create an instance of {@link ProblemAlarm }
     *
     */
    public ProblemAlarm createProblemAlarm() {
        return new ProblemAlarm();
    }

    /**
     * Create an instance of {@link TroubleTicket }
     *
     */
    public TroubleTicket createTroubleTicket() {
        return new TroubleTicket();
    }

    /**
     * Create an instance of {@link FieldsChooser }
     *
     */
    public FieldsChooser createFieldsChooser() {
        return new FieldsChooser();
    }

    /**
     * Create an instance of {@link FieldChooser }
     *
     */
    public FieldChooser createFieldChooser() {
        return new FieldChooser();
    }

    /**
     * Create an instance of {@link FieldChooserChoice }
     *
     */
    public FieldChooserChoice createFieldChooserChoice() {
        return new FieldChooserChoice();
    }

    /**
     * Create an instance of {@link TimeWindow }
     *
     */
    public TimeWindow createTimeWindow() {
        return new TimeWindow();
    }

}
