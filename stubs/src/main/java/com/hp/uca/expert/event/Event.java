/* Stand-in for the UCA Expert engine's Event (com.hp.uca.expert.event): the base of every fact, with the
 * data the engine's filtering fills (passing filters, tags, params) and the flags its rules read. */
package com.hp.uca.expert.event;

import com.hp.uca.expert.alarm.TimeStampedAttributeChanges;
import com.hp.uca.expert.event.signature.OrchestrationType;
import com.hp.uca.expert.event.signature.Signature;
import com.hp.uca.expert.localvariable.LocalVariable;
import com.hp.uca.expert.localvariable.VariableAware;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An event received by a scenario. Keeps the identity of {@link Object#equals(Object)}/{@link Object#hashCode()}:
 * events live in hash sets while they change.
 */
public class Event implements Filterable, VariableAware, Cloneable {

	private String identifier;
	private String sourceIdentifier;
	private String patternId;
	private long timeInMilliseconds = System.currentTimeMillis();
	private Signature signature;
	private OrchestrationType orchestrationType;

	private LocalVariable var = new LocalVariable();
	private Map<String, String> inheritedParameters = new LinkedHashMap<String, String>();
	private Set<String> passingFilters = new LinkedHashSet<String>();
	private Map<String, Set<String>> passingFiltersTags = new LinkedHashMap<String, Set<String>>();
	private Map<String, Map<String, String>> passingFiltersParams = new LinkedHashMap<String, Map<String, String>>();
	private Set<String> sourceScenarios = new LinkedHashSet<String>();
	private TimeStampedAttributeChanges stateChanges = new TimeStampedAttributeChanges();
	private TimeStampedAttributeChanges attributeValueChanges = new TimeStampedAttributeChanges();

	private boolean justInserted;
	private boolean hasChanged;
	private boolean aboutToBeRetracted;
	private boolean lastEventReceivedFirst;
	private boolean receivedDuringResynchronization;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/** @return the source the event came from (e.g. "TeMIP EMS") */
	public String getSourceIdentifier() {
		return sourceIdentifier;
	}

	public void setSourceIdentifier(String sourceIdentifier) {
		this.sourceIdentifier = sourceIdentifier;
	}

	public String getPatternId() {
		return patternId;
	}

	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}

	/** @return the event time; by default the time the object was created */
	public long getTimeInMilliseconds() {
		return timeInMilliseconds;
	}

	public void setTimeInMilliseconds(long timeInMilliseconds) {
		this.timeInMilliseconds = timeInMilliseconds;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	public OrchestrationType getOrchestrationType() {
		return orchestrationType;
	}

	public void setOrchestrationType(OrchestrationType orchestrationType) {
		this.orchestrationType = orchestrationType;
	}

	@Override
	public LocalVariable getVar() {
		return var;
	}

	/** @return the live map of the parameters inherited from the signature filter */
	public Map<String, String> getInheritedParameters() {
		return inheritedParameters;
	}

	/** @return the live set of the names of the filters (problems) the event passed */
	@Override
	public Set<String> getPassingFilters() {
		return passingFilters;
	}

	/** @return the live map: filter name -> simple tags of that filter */
	@Override
	public Map<String, Set<String>> getPassingFiltersTags() {
		return passingFiltersTags;
	}

	/** @return the live map: filter name -> param tag name -> value */
	@Override
	public Map<String, Map<String, String>> getPassingFiltersParams() {
		return passingFiltersParams;
	}

	/** @return the live set of the names of the scenarios the event came through */
	public Set<String> getSourceScenarios() {
		return sourceScenarios;
	}

	/** @return the pending state changes (operatorState, networkState, problemState...) */
	public TimeStampedAttributeChanges getStateChanges() {
		return stateChanges;
	}

	/** @return the pending attribute value changes */
	public TimeStampedAttributeChanges getAttributeValueChanges() {
		return attributeValueChanges;
	}

	/** @return true while state changes are pending */
	public boolean isHasStateChanged() {
		return stateChanges.isFlagSet();
	}

	/** @return true while attribute value changes are pending */
	public boolean isHasAVCChanged() {
		return attributeValueChanges.isFlagSet();
	}

	public boolean isJustInserted() {
		return justInserted;
	}

	public void setJustInserted(boolean justInserted) {
		this.justInserted = justInserted;
	}

	public boolean isHasChanged() {
		return hasChanged;
	}

	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}

	public boolean isAboutToBeRetracted() {
		return aboutToBeRetracted;
	}

	public void setAboutToBeRetracted(boolean aboutToBeRetracted) {
		this.aboutToBeRetracted = aboutToBeRetracted;
	}

	public boolean isLastEventReceivedFirst() {
		return lastEventReceivedFirst;
	}

	public void setLastEventReceivedFirst(boolean lastEventReceivedFirst) {
		this.lastEventReceivedFirst = lastEventReceivedFirst;
	}

	public boolean isReceivedDuringResynchronization() {
		return receivedDuringResynchronization;
	}

	public void setReceivedDuringResynchronization(boolean receivedDuringResynchronization) {
		this.receivedDuringResynchronization = receivedDuringResynchronization;
	}

	/**
	 * Value of a named field.
	 *
	 * @param name the field name
	 * @return its value, possibly null
	 * @throws IllegalArgumentException when the event has no such field
	 */
	public String getStringField(String name) {
		if ("identifier".equals(name)) {
			return identifier;
		}
		if ("sourceIdentifier".equals(name)) {
			return sourceIdentifier;
		}
		if ("patternId".equals(name)) {
			return patternId;
		}
		throw new IllegalArgumentException("No field [" + name + "] in " + this);
	}

	/**
	 * Copy whose variables, passing filters, tags, params, source scenarios and change holders are independent of
	 * this event's.
	 */
	@Override
	public Event clone() throws CloneNotSupportedException {
		Event copy = (Event) super.clone();
		copy.var = new LocalVariable(var);
		copy.inheritedParameters = new LinkedHashMap<String, String>(inheritedParameters);
		copy.passingFilters = new LinkedHashSet<String>(passingFilters);
		copy.passingFiltersTags = new LinkedHashMap<String, Set<String>>();
		for (Map.Entry<String, Set<String>> entry : passingFiltersTags.entrySet()) {
			copy.passingFiltersTags.put(entry.getKey(),
					entry.getValue() == null ? null : new LinkedHashSet<String>(entry.getValue()));
		}
		copy.passingFiltersParams = new LinkedHashMap<String, Map<String, String>>();
		for (Map.Entry<String, Map<String, String>> entry : passingFiltersParams.entrySet()) {
			copy.passingFiltersParams.put(entry.getKey(),
					entry.getValue() == null ? null : new LinkedHashMap<String, String>(entry.getValue()));
		}
		copy.sourceScenarios = new LinkedHashSet<String>(sourceScenarios);
		copy.stateChanges = new TimeStampedAttributeChanges(stateChanges);
		copy.attributeValueChanges = new TimeStampedAttributeChanges(attributeValueChanges);
		return copy;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + identifier + "]";
	}
}
