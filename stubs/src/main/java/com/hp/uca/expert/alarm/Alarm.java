/* Stand-in for the UCA Expert engine's Alarm (com.hp.uca.expert.alarm): an X.733 alarm fact with its states,
 * managed entity and custom fields. */
package com.hp.uca.expert.alarm;

import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.ClassInstance;
import com.hp.uca.expert.x733alarm.CustomField;
import com.hp.uca.expert.x733alarm.CustomFields;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.OriginatingManagedEntityStructure;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An X.733 alarm. A new alarm is not acknowledged, not cleared, not handled, of indeterminate severity.
 */
public class Alarm extends AlarmCommon {

	private String originatingManagedEntity;
	private OriginatingManagedEntityStructure originatingManagedEntityStructure;
	private NetworkState networkState = NetworkState.NOT_CLEARED;
	private OperatorState operatorState = OperatorState.NOT_ACKNOWLEDGED;
	private ProblemState problemState = ProblemState.NOT_HANDLED;
	private PerceivedSeverity perceivedSeverity = PerceivedSeverity.INDETERMINATE;
	private AlarmType alarmType;
	private String probableCause;
	private String specificProblem;
	private String additionalText;
	private String problemInformation;
	private CustomFields customFields = new CustomFields();

	public String getOriginatingManagedEntity() {
		return originatingManagedEntity;
	}

	public void setOriginatingManagedEntity(String originatingManagedEntity) {
		this.originatingManagedEntity = originatingManagedEntity;
	}

	public OriginatingManagedEntityStructure getOriginatingManagedEntityStructure() {
		return originatingManagedEntityStructure;
	}

	public void setOriginatingManagedEntityStructure(OriginatingManagedEntityStructure structure) {
		this.originatingManagedEntityStructure = structure;
	}

	public NetworkState getNetworkState() {
		return networkState;
	}

	public void setNetworkState(NetworkState networkState) {
		this.networkState = networkState;
	}

	public OperatorState getOperatorState() {
		return operatorState;
	}

	public void setOperatorState(OperatorState operatorState) {
		this.operatorState = operatorState;
	}

	public ProblemState getProblemState() {
		return problemState;
	}

	public void setProblemState(ProblemState problemState) {
		this.problemState = problemState;
	}

	public PerceivedSeverity getPerceivedSeverity() {
		return perceivedSeverity;
	}

	public void setPerceivedSeverity(PerceivedSeverity perceivedSeverity) {
		this.perceivedSeverity = perceivedSeverity;
	}

	public AlarmType getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(AlarmType alarmType) {
		this.alarmType = alarmType;
	}

	public String getProbableCause() {
		return probableCause;
	}

	public void setProbableCause(String probableCause) {
		this.probableCause = probableCause;
	}

	public String getSpecificProblem() {
		return specificProblem;
	}

	public String getAdditionalText() {
		return additionalText;
	}

	public void setAdditionalText(String additionalText) {
		this.additionalText = additionalText;
	}

	/** @return the problem information (holds the trouble ticket identifiers) */
	public String getProblemInformation() {
		return problemInformation;
	}

	public void setProblemInformation(String problemInformation) {
		this.problemInformation = problemInformation;
	}

	public CustomFields getCustomFields() {
		return customFields;
	}

	public void setCustomFields(CustomFields customFields) {
		this.customFields = customFields;
	}

	/** @return the value of the named custom field, null when absent */
	public String getCustomFieldValue(String name) {
		CustomField field = findCustomField(name);
		return field == null ? null : field.getValue();
	}

	/** Replaces the value of the named custom field, adding the field when absent. */
	public void setCustomFieldValue(String name, String value) {
		CustomField field = findCustomField(name);
		if (field == null) {
			if (customFields == null) {
				customFields = new CustomFields();
			}
			field = new CustomField();
			field.setName(name);
			customFields.getCustomField().add(field);
		}
		field.setValue(value);
	}

	private CustomField findCustomField(String name) {
		if (customFields != null && name != null) {
			for (CustomField field : customFields.getCustomField()) {
				if (name.equals(field.getName())) {
					return field;
				}
			}
		}
		return null;
	}

	/** @return the alarm's time ({@link #getTimeInMilliseconds()}) as an XML calendar */
	public XMLGregorianCalendar getAlarmRaisedTime() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(getTimeInMilliseconds());
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		}
		catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Value of an X.733 attribute (by its bean name, e.g. "originatingManagedEntity", "perceivedSeverity") or, else,
	 * of the custom field of that name.
	 *
	 * @throws IllegalArgumentException when there is neither
	 */
	@Override
	public String getStringField(String name) {
		if (name == null) {
			throw new IllegalArgumentException("No field name");
		}
		switch (name) {
		case "originatingManagedEntity":
			return originatingManagedEntity;
		case "networkState":
			return networkState == null ? null : networkState.name();
		case "operatorState":
			return operatorState == null ? null : operatorState.name();
		case "problemState":
			return problemState == null ? null : problemState.name();
		case "perceivedSeverity":
			return perceivedSeverity == null ? null : perceivedSeverity.name();
		case "alarmType":
			return alarmType == null ? null : alarmType.name();
		case "probableCause":
			return probableCause;
		case "specificProblem":
			return specificProblem;
		case "additionalText":
			return additionalText;
		case "problemInformation":
			return problemInformation;
		default:
			break;
		}
		if (findCustomField(name) != null) {
			return getCustomFieldValue(name);
		}
		return super.getStringField(name);
	}

	/**
	 * Copy independent of this alarm: see {@link Event#clone()}; custom fields and the managed entity structure are
	 * copied too.
	 */
	@Override
	public Alarm clone() throws CloneNotSupportedException {
		Alarm copy = (Alarm) super.clone();
		if (customFields != null) {
			copy.customFields = new CustomFields();
			for (CustomField field : customFields.getCustomField()) {
				CustomField fieldCopy = new CustomField();
				fieldCopy.setName(field.getName());
				fieldCopy.setValue(field.getValue());
				copy.customFields.getCustomField().add(fieldCopy);
			}
		}
		if (originatingManagedEntityStructure != null) {
			copy.originatingManagedEntityStructure = new OriginatingManagedEntityStructure();
			for (ClassInstance classInstance : originatingManagedEntityStructure.getClassInstance()) {
				ClassInstance instanceCopy = new ClassInstance();
				instanceCopy.setClazz(classInstance.getClazz());
				instanceCopy.setInstance(classInstance.getInstance());
				copy.originatingManagedEntityStructure.getClassInstance().add(instanceCopy);
			}
		}
		return copy;
	}

	/** @return a multi-line dump of the alarm */
	public String toFormattedString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Alarm [").append(getIdentifier()).append("]\n");
		sb.append("  sourceIdentifier         : ").append(getSourceIdentifier()).append('\n');
		sb.append("  time                     : ").append(getTimeInMilliseconds()).append('\n');
		sb.append("  originatingManagedEntity : ").append(originatingManagedEntity).append('\n');
		sb.append("  perceivedSeverity        : ").append(perceivedSeverity).append('\n');
		sb.append("  operatorState            : ").append(operatorState).append('\n');
		sb.append("  networkState             : ").append(networkState).append('\n');
		sb.append("  problemState             : ").append(problemState).append('\n');
		sb.append("  alarmType                : ").append(alarmType).append('\n');
		sb.append("  probableCause            : ").append(probableCause).append('\n');
		sb.append("  specificProblem          : ").append(specificProblem).append('\n');
		sb.append("  additionalText           : ").append(additionalText).append('\n');
		sb.append("  problemInformation       : ").append(problemInformation).append('\n');
		if (customFields != null) {
			for (CustomField field : customFields.getCustomField()) {
				sb.append("  customField ").append(field.getName()).append(" : ").append(field.getValue()).append('\n');
			}
		}
		sb.append("  passingFilters           : ").append(getPassingFilters());
		return sb.toString();
	}
}
