package com.hp.uca.expert.vp.pd.config;

import com.hp.uca.expert.vp.im.config.Booleans;
import com.hp.uca.expert.vp.im.config.Longs;
import com.hp.uca.expert.vp.im.config.Strings;
import com.hp.uca.expert.vp.im.config.Tags;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ProblemPolicy",
    propOrder = {
    }
)
@SuppressWarnings("all")
public class ProblemPolicy {

    @XmlElement(required = true)
    protected ProblemAlarm problemAlarm;
    @XmlElement(required = true)
    protected TroubleTicket troubleTicket;
    protected boolean groupTickFlagAware;
    @XmlElement(defaultValue = "false")
    protected Boolean sameGroupForAllProblemEntities;
    @XmlElement(defaultValue = "true")
    protected Boolean problemAlarmAbleToCreateGroup;
    @XmlElement(defaultValue = "true")
    protected Boolean enableTriggerConsistencyAfterResync;
    protected FieldsChooser computeProblemEntityFromFields;
    @XmlElement(required = true)
    protected TimeWindow timeWindow;
    protected Booleans booleans;
    protected Strings strings;
    protected Longs longs;
    protected Tags tags;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "enableComputeProblemEntityFromMappers")
    protected Boolean enableComputeProblemEntityFromMappers;
    @XmlAttribute(name = "enableComputeProblemEntityFromFields")
    protected Boolean enableComputeProblemEntityFromFields;
    @XmlAttribute(name = "enableEscalation")
    protected Boolean enableEscalation;
    @XmlAttribute(name = "enableComputeProblemEntityFromSourceUniqueIdMapper")
    protected Boolean enableComputeProblemEntityFromSourceUniqueIdMapper;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration settings specific to each problem defined in a Problem Detection Value Pack.";
    @XmlAttribute(name = "__tooltip_name")
    public static final String TOOLTIP_NAME = "Name of the Problem. A TopFilter with the same name is defined in the Filter Configuration.";
    @XmlAttribute(name = "__tooltip_enableComputeProblemEntityFromMappers")
    public static final String TOOLTIP_ENABLE_COMPUTE_PROBLEM_ENTITY_FROM_MAPPERS = "When true, enables the use of calling mappers in computeProblemEntity().";
    @XmlAttribute(name = "__tooltip_enableComputeProblemEntityFromFields")
    public static final String TOOLTIP_ENABLE_COMPUTE_PROBLEM_ENTITY_FROM_FIELDS = "When true, enables calculation of fields key/value pairs in computeProblemEntity().";
    @XmlAttribute(name = "__tooltip_enableEscalation")
    public static final String TOOLTIP_ENABLE_ESCALATION = "When true, enables escalation of alarms according tags.";
    @XmlAttribute(name = "__tooltip_enableComputeProblemEntityFromSourceUniqueIdMapper")
    public static final String TOOLTIP_ENABLE_COMPUTE_PROBLEM_ENTITY_FROM_SOURCE_UNIQUE_ID_MAPPER = "When true, enables the use of calling sourceUniqueId mapper in computeProblemEntity().";
    @XmlAttribute(name = "__dynamicList_name")
    public static final String DYNAMIC_LIST_NAME = "topFilterList";
    @XmlAttribute(name="__tooltip_groupTickFlagAware")
    public static final String TOOLTIP_GROUP_TICK_FLAG_AWARE = "Indicates that at regular tick intervals (see Scenario configuration), the Problem Detection Value Pack, if customized for that,  will execute some user code performed on the Group object.";
    @XmlAttribute(name = "__default_groupTickFlagAware")
    public final static String DEFAULT_GROUP_TICK_FLAG_AWARE = "false";
    @XmlAttribute(name = "__tooltip_sameGroupForAllProblemEntities")
    public final static String TOOLTIP_SAME_GROUP_FOR_ALL_PROBLEM_ENTITIES = "Groups all alarms that have at least one problemEntity matching. By default, when set to false, each different problemEntity will lead to a specific group.";
    @XmlAttribute(name = "__default_sameGroupForAllProblemEntities")
    public final static String DEFAULT_SAME_GROUP_FOR_ALL_PROBLEM_ENTITIES = "false";
    @XmlAttribute(name = "__tooltip_problemAlarmAbleToCreateGroup")
    public static final String TOOLTIP_PROBLEM_ALARM_ABLE_TO_CREATE_GROUP = "Decide whether a problem alarm can on its own create a new group. By default it can.";
    @XmlAttribute(name = "__default_problemAlarmAbleToCreateGroup")
    public final static String DEFAULT_PROBLEM_ALARM_ABLE_TO_CREATE_GROUP = "false";

    /**
     * Gets the value of the problemAlarm property.
     *
     * @return possible object is {@link ProblemAlarm }
     */
    public ProblemAlarm getProblemAlarm() {
        return problemAlarm;
    }

    /**
     * Sets the value of the problemAlarm property.
     *
     * @param value allowed object is {@link ProblemAlarm }
     */
    public void setProblemAlarm(ProblemAlarm value) {
        problemAlarm = value;
    }

    /**
     * Gets the value of the troubleTicket property.
     *
     * @return possible object is {@link TroubleTicket }
     */
    public TroubleTicket getTroubleTicket() {
        return troubleTicket;
    }

    /**
     * Sets the value of the troubleTicket property.
     *
     * @param value allowed object is {@link TroubleTicket }
     */
    public void setTroubleTicket(TroubleTicket value) {
        troubleTicket = value;
    }

    /**
     * Gets the value of the groupTickFlagAware property.
     */
    public boolean isGroupTickFlagAware() {
        return groupTickFlagAware;
    }

    /**
     * Sets the value of the groupTickFlagAware property.
     */
    public void setGroupTickFlagAware(boolean value) {
        groupTickFlagAware = value;
    }

    /**
     * Gets the value of the sameGroupForAllProblemEntities property.
     */
    public Boolean isSameGroupForAllProblemEntities() {
        return sameGroupForAllProblemEntities;
    }

    /**
     * Sets the value of the sameGroupForAllProblemEntities property.
     */
    public void setSameGroupForAllProblemEntities(Boolean value) {
        sameGroupForAllProblemEntities = value;
    }

    /**
     * Gets the value of the problemAlarmAbleToCreateGroup property.
     */
    public Boolean isProblemAlarmAbleToCreateGroup() {
        return problemAlarmAbleToCreateGroup;
    }

    /**
     * Sets the value of the problemAlarmAbleToCreateGroup property.
     */
    public void setProblemAlarmAbleToCreateGroup(Boolean value) {
        problemAlarmAbleToCreateGroup = value;
    }

    /**
     * Gets the value of the enableTriggerConsistencyAfterResync property.
     */
    public Boolean isEnableTriggerConsistencyAfterResync() {
        return enableTriggerConsistencyAfterResync;
    }

    /**
     * Sets the value of the enableTriggerConsistencyAfterResync property.
     */
    public void setEnableTriggerConsistencyAfterResync(Boolean value) {
        enableTriggerConsistencyAfterResync = value;
    }

    /**
     * Gets the value of the computeProblemEntityFromFields property.
     *
     * @return possible object is {@link FieldsChooser }
     */
    public FieldsChooser getComputeProblemEntityFromFields() {
        return computeProblemEntityFromFields;
    }

    /**
     * Sets the value of the computeProblemEntityFromFields property.
     *
     * @param value allowed object is {@link FieldsChooser }
     */
    public void setComputeProblemEntityFromFields(FieldsChooser value) {
        computeProblemEntityFromFields = value;
    }

    /**
     * Gets the value of the timeWindow property.
     *
     * @return possible object is {@link TimeWindow }
     */
    public TimeWindow getTimeWindow() {
        return timeWindow;
    }

    /**
     * Sets the value of the timeWindow property.
     *
     * @param value allowed object is {@link TimeWindow }
     */
    public void setTimeWindow(TimeWindow value) {
        timeWindow = value;
    }

    /**
     * Gets the value of the booleans property.
     *
     * @return possible object is {@link Booleans }
     */
    public Booleans getBooleans() {
        return booleans;
    }

    /**
     * Sets the value of the booleans property.
     *
     * @param value allowed object is {@link Booleans }
     */
    public void setBooleans(Booleans value) {
        booleans = value;
    }

    /**
     * Gets the value of the strings property.
     *
     * @return possible object is {@link Strings }
     */
    public Strings getStrings() {
        return strings;
    }

    /**
     * Sets the value of the strings property.
     *
     * @param value allowed object is {@link Strings }
     */
    public void setStrings(Strings value) {
        strings = value;
    }

    /**
     * Gets the value of the longs property.
     *
     * @return possible object is {@link Longs }
     */
    public Longs getLongs() {
        return longs;
    }

    /**
     * Sets the value of the longs property.
     *
     * @param value allowed object is {@link Longs }
     */
    public void setLongs(Longs value) {
        longs = value;
    }

    /**
     * Gets the value of the tags property.
     *
     * @return possible object is {@link Tags }
     */
    public Tags getTags() {
        return tags;
    }

    /**
     * Sets the value of the tags property.
     *
     * @param value allowed object is {@link Tags }
     */
    public void setTags(Tags value) {
        tags = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Gets the value of the enableComputeProblemEntityFromMappers property.
     */
    public boolean isEnableComputeProblemEntityFromMappers() {
        if (enableComputeProblemEntityFromMappers == null) {
            return true;
        } else {
            return enableComputeProblemEntityFromMappers;
        }
    }

    /**
     * Sets the value of the enableComputeProblemEntityFromMappers property.
     */
    public void setEnableComputeProblemEntityFromMappers(Boolean value) {
        enableComputeProblemEntityFromMappers = value;
    }

    /**
     * Gets the value of the enableComputeProblemEntityFromFields property.
     */
    public boolean isEnableComputeProblemEntityFromFields() {
        if (enableComputeProblemEntityFromFields == null) {
            return false;
        } else {
            return enableComputeProblemEntityFromFields;
        }
    }

    /**
     * Sets the value of the enableComputeProblemEntityFromFields property.
     */
    public void setEnableComputeProblemEntityFromFields(Boolean value) {
        enableComputeProblemEntityFromFields = value;
    }

    /**
     * Gets the value of the enableEscalation property.
     */
    public boolean isEnableEscalation() {
        if (enableEscalation == null) {
            return false;
        } else {
            return enableEscalation;
        }
    }

    /**
     * Sets the value of the enableEscalation property.
     */
    public void setEnableEscalation(Boolean value) {
        enableEscalation = value;
    }

    /**
     * Gets the value of the enableComputeProblemEntityFromSourceUniqueIdMapper property.
     */
    public boolean isEnableComputeProblemEntityFromSourceUniqueIdMapper() {
        if (enableComputeProblemEntityFromSourceUniqueIdMapper == null) {
            return false;
        } else {
            return enableComputeProblemEntityFromSourceUniqueIdMapper;
        }
    }

    /**
     * Sets the value of the enableComputeProblemEntityFromSourceUniqueIdMapper property.
     */
    public void setEnableComputeProblemEntityFromSourceUniqueIdMapper(Boolean value) {
        enableComputeProblemEntityFromSourceUniqueIdMapper = value;
    }

}
