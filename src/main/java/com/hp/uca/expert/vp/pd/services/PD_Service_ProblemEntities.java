/*
 * Works out the list of problem entity strings for an event or alarm under a given problem.
 * compute runs the policy strategies first and falls back to the problem's own
 * computeProblemEntity only when they give nothing. computeFromPolicy tries mappers, then fields,
 * then the source unique id, each only when the problem policy enables it and every earlier
 * strategy gave null. Each strategy returns null, never an empty list, so these null checks are
 * enough to chain them. The class keeps no state and only offers static methods.
 */
package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.pd.config.FieldChooser;
import com.hp.uca.expert.vp.pd.config.FieldChooserChoice;
import com.hp.uca.expert.vp.pd.core.GeneralBehaviorDefault;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PD_Service_ProblemEntities {

    private static final Logger log = LoggerFactory.getLogger(PD_Service_ProblemEntities.class);

    //ProblemEntities can be potentialy computed using entities contained in the event itself or in some field in the event
    //If the string contains a point '.' the process will use all the resulting keys information in the ProblemEntity.
    private static final String INTERNAL_TAG_SEPARATOR_PATTERN = "\\s*\\.\\s*";

    /**
     * Private so the class is only used through its static methods.
     */
    private PD_Service_ProblemEntities() {
        // empty constructor
    }

    /**
     * Compute the problem entities resulting from the alarm and the problem NOTE: the return of the compute problem entity can be null.
     * 
     * @param problem
     *            to compute problem entities
     * @param alarm
     *            to compute problem entities
     * @return the problem entity computed
     */
    public static List<String> compute(final ProblemInterface problem, final Alarm alarm)
            throws Exception {
        // An Alarm is passed where an Event is expected. The fallback's result, null included,
        // goes back to the caller unchanged.
        List<String> problemEntities = computeFromPolicy(problem, alarm);

        if (problemEntities == null || problemEntities.isEmpty()) {
            problemEntities = problem.computeProblemEntity(alarm);
        }

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "computeProblemEntities(Alarm)", (problemEntities != null ? problemEntities.toString() : "null"));
        }
      
        return problemEntities;
    }
     
     public static List<String> computeFromPolicy(final ProblemInterface problem,final Event event){
        List<String> problemEntities=null;
        
        // The first strategy that gives a non-null list wins and the later ones are not tried. If
        // all are disabled or all give null, the method returns null.
        if(problem.getProblemPolicy().isEnableComputeProblemEntityFromMappers()){
            problemEntities= computeFromMappers(problem,event);
        }
        if(problemEntities== null && problem.getProblemPolicy().isEnableComputeProblemEntityFromFields()){
            problemEntities=computeFromFields(problem, event);
        }
        if(problemEntities== null && problem.getProblemPolicy().isEnableComputeProblemEntityFromSourceUniqueIdMapper()){
            problemEntities=computeFromSourceUniqueId(problem, event);
        }
        
        return problemEntities;
    }


    private static List<String> computeFromSourceUniqueId(ProblemInterface problem, Event event) {
        List<String> problemEntities = null;
        Scenario scenario = problem.getScenario();
        // When no general behavior object is found, gbd is null and the next line leaves the
        // result null.
        GeneralBehaviorDefault gbd = (GeneralBehaviorDefault) PD_Service_Util.retrieveGeneralBehaviorDefault(scenario);
        String sourceUniqueId = gbd != null ? gbd.computeSourceUniqueIdFromMapper(event) : null;
        // A found id becomes a one-element list, so this strategy never yields an empty list.
        if(sourceUniqueId != null){
            problemEntities = new ArrayList<>();
            problemEntities.add(sourceUniqueId);
        }
        
        return problemEntities;
    }
    
    /**
     * Works in two modes: a free string of field keys from the problem, or, only when that gives
     * no list, the field choosers set in the policy. The result is null when neither produces an
     * entity.
     */
    protected static List<String> computeFromFields(final ProblemInterface problem,final Event event){
        List<String> problemEntities= null;
        final String computeFields=problem.getProblemEntityFields(event);
        if (!TagChecker.isEmpty(computeFields)) {
            problemEntities = new ArrayList<String>();
            // The pattern also trims spaces around the dots. For example "a . b" gives the keys a
            // and b, and each becomes the key, the problem separator, then that field's value.
            final String[] keys = computeFields.split(INTERNAL_TAG_SEPARATOR_PATTERN);
            for (final String key : keys) {
                try {
                    final String pbEntity = key + problem.getProblemEntitySeparator() + event.getStringField(key);
                    if (log.isDebugEnabled()) {
                        log.debug("key:" + key + " -> pbEntity=" + pbEntity);
                    }
                    problemEntities.add(pbEntity);
                } catch (final Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Warning: computeProblemEntity() may be" + " not the one expected because ->\nKey:" + key
                                        + " cannot be found.",e);
                    }
                }
            }
        }
        // This runs only when computeFields was empty. If keys were given but every lookup failed,
        // the list exists but is empty, so this block is skipped and null is returned at the end.
        if(problemEntities == null && problem.getProblemPolicy().getComputeProblemEntityFromFields() != null){
            problemEntities = new ArrayList<String>();
            
            // Holds the parameters the event collected while passing this problem context's
            // filter. It is null when there are none.
            Map<String, String> problemParams = event.getPassingFiltersParams().get(problem.getProblemContext().getName());
            
            for(FieldChooser field : problem.getProblemPolicy().getComputeProblemEntityFromFields().getField()){
                FieldChooserChoice key = field.getKey();
                String fieldName = null;
                if(key.getFieldName() != null){
                }
                // A tag name is turned into a field name through those parameters. If that yields
                // nothing, the configured field name is used. With neither, the chooser is
                // skipped.
                if(key.getTagName() != null && problemParams != null){
                    fieldName = problemParams.get(key.getTagName());
                }
                if(fieldName == null){
                    fieldName = key.getFieldName();
                }
                if(fieldName == null){
                    if(log.isDebugEnabled() ){
                        log.debug("key.tagName:" + key.getTagName() + " cannot be found and key.fieldName is not indicated.");
                    }
                    continue;
                }
                try {
                    String value = event.getStringField(fieldName);
                    
                    // Null values and values equal to the chooser's ignored value give no entity.
                    if(value == null || value.equals(field.getValueIgnored())){
                        if(log.isDebugEnabled() ){
                            log.debug("fieldName:" + fieldName + " ignored cuz value=" + value);
                        }
                    }
                    else{
                        // For example, field x, separator "=" and value v give "x=v".
                        final String pbEntity = fieldName + problem.getProblemPolicy().getComputeProblemEntityFromFields().getKeyValueSeparator() + value;
                        if (log.isDebugEnabled()) {
                            log.debug("fieldName:" + fieldName + " -> pbEntity=" + pbEntity);
                        }
                        problemEntities.add(pbEntity);
                    }
                } 
                catch (final Exception e) {
                    if (log.isDebugEnabled()) {
                        // The exception is logged only when the field name came straight from the
                        // configuration, not from a tag.
                        if(key.getTagName() == null){
                            log.debug("Warning: computeProblemEntity() may be" + " not the one expected because ->\nFieldname:" + fieldName + " cannot be found.", e);
                        }
                        else{
                            log.debug("fieldName:" + fieldName + " cannot be found.");
                        }
                    }
                }
            }
        }
        // An empty list becomes null so computeFromPolicy moves on to the next strategy.
        return (problemEntities == null || problemEntities.isEmpty()) ? null : problemEntities;
    }

    protected static List<String> computeFromMappers(final ProblemInterface problem,final Event event){
        if(log.isTraceEnabled()){
            LogHelper.enter(log, "computeFromMappers()", event.toString());
        }
        
        // The mapper string from the problem takes priority. Only when it is empty is a name built
        // from the entity set and type.
        String tagValue = problem.getProblemEntityMappers(event);
        
        if (TagChecker.isEmpty(tagValue)) {
            String part1 = problem.getProblemEntitySet(event); 
            String part2 = problem.getProblemEntityType(event);
            // The event's pattern id takes the place of a missing set. For example, set S and type
            // T give the mapper name "S_T".
            if(TagChecker.isEmpty(part1)){
                part1 = event.getPatternId();
            }
            // Both parts are needed. Otherwise the name stays empty and the method returns null
            // below.
            if(!TagChecker.isEmpty(part1) && !TagChecker.isEmpty(part2)){
                tagValue = part1 + '_' + part2;
            }
        }
        if (TagChecker.isEmpty(tagValue)) {
            return null;
        }
        if (log.isDebugEnabled()) {
            log.debug("Using mapper:" + tagValue);
        }

        //Compute the list of problem entities one by one. The separator allows to compute more than one entity. Each one will be put in the list of problemEntities.
        final List<String> problemEntities = new ArrayList<String>();
        // Dots separate several mapper names. Each one runs on its own, and the entities from all
        // of them are added in order.
        final String[] mappers = tagValue.split(INTERNAL_TAG_SEPARATOR_PATTERN);
        for (final String mapper : mappers) {
            try {
                String[] pbEntities = MapperUtils.doMappings(event, mapper);
                // A mapper with no result, or one that throws, is only logged and skipped, so the
                // other mappers still add their entities.
                if (pbEntities == null) {
                    if (log.isInfoEnabled()) {
                        log.info("Warning: computeProblemEntity() may be "+ "not the one expected because ->\nMapper:" + mapper+ " does not seem to exist.");
                    }
                }
                else{
                    if (log.isDebugEnabled()) {
                        log.debug("Computed mapper:" + mapper + " -> pbEntities=" + Arrays.asList(pbEntities));
                    }
                    
                    // Either branch appends every value doMappings returned.
                    if(pbEntities.length == 1){
                        problemEntities.add(pbEntities[0]);
                    }
                    else{
                        problemEntities.addAll(Arrays.asList(pbEntities));
                    }
                }
            } 
            catch (final Exception e) {
                if (log.isInfoEnabled()) {
                    log.info("Warning: computeProblemEntity() may be"
                                    + " not the one expected "
                                    + "because ->\nMapper:" + mapper
                                    + " cannot be executed.",e);
                }
            }
        }
        // Returns null rather than an empty list when no mapper produced anything.
        return (problemEntities.isEmpty() ? null : problemEntities);
    }
}
