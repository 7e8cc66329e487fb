/* Stand-in for the value-pack library's ScenarioActionsContainer (com.hp.uca.expert.vp.common.core): base of the
 * problems and of the general behaviour: logger, scenario, policy booleans/longs/strings/tags, the typed tag store
 * and the action factories. */
package com.hp.uca.expert.vp.common.core;

import com.hp.uca.expert.annotations.ParamTag;
import com.hp.uca.expert.annotations.ParamTags;
import com.hp.uca.expert.event.Filterable;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.interfaces.ActionsAware;
import com.hp.uca.expert.vp.common.interfaces.ScenarioAware;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.interfaces.SupportedTroubleTicketActions;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.im.config.BooleanItem;
import com.hp.uca.expert.vp.im.config.Booleans;
import com.hp.uca.expert.vp.im.config.LongItem;
import com.hp.uca.expert.vp.im.config.Longs;
import com.hp.uca.expert.vp.im.config.StringItem;
import com.hp.uca.expert.vp.im.config.Strings;
import com.hp.uca.expert.vp.im.config.TagItem;
import com.hp.uca.expert.vp.im.config.Tags;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Holds what a problem (or the general behaviour) is configured with.
 * <p>
 * Tags. The typed store holds delays (ms), booleans, integers and strings; {@link #computeTags()} fills it from the
 * policy's {@link Tags} (as text, typed on reading) and subclasses put typed values with the {@code put*Tag}
 * methods. A tag is looked up in this order: the event's filter params ({@code getPassingFiltersParams()} of
 * {@link #getContextName()}, blank values ignored) when an event is given, then the store (the policy's tags), then
 * the {@code defaultValue} of the {@link ParamTag} declaring it on this object's classes (or methods).
 * Delay tags are written in seconds and read in ms.
 */
public class ScenarioActionsContainer implements ScenarioAware, ActionsAware {

	protected Logger log;

	private Scenario scenario;
	private String contextName;

	private Booleans booleans;
	private Longs longs;
	private Strings strings;
	private Tags tags;
	private final Map<String, Boolean> booleansMap = new LinkedHashMap<String, Boolean>();
	private final Map<String, Long> longsMap = new LinkedHashMap<String, Long>();
	private final Map<String, String> stringsMap = new LinkedHashMap<String, String>();

	private final Map<String, Long> delayTags = new LinkedHashMap<String, Long>();
	private final Map<String, Boolean> booleanTags = new LinkedHashMap<String, Boolean>();
	private final Map<String, Integer> integerTags = new LinkedHashMap<String, Integer>();
	private final Map<String, String> stringTags = new LinkedHashMap<String, String>();
	private Map<String, String> paramTagDefaults;

	private Map<String, SupportedActions> supportedActions = new LinkedHashMap<String, SupportedActions>();
	private Map<String, SupportedTroubleTicketActions> supportedTroubleTicketActions = new LinkedHashMap<String, SupportedTroubleTicketActions>();
	private String defaultActionName;
	private String defaultTroubleTicketAction;

	public ScenarioActionsContainer(Logger log) {
		this.log = log;
	}

	// ------------------------------------------------------------------ logger, scenario

	public Logger getLog() {
		return log;
	}

	public void setLog(Logger log) {
		this.log = log;
	}

	@Override
	public Scenario getScenario() {
		return scenario;
	}

	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
		this.contextName = null;
	}

	/**
	 * @return the name of the filter this object is registered for in the scenario's problems (the key of its entries
	 *         in the events' passing filters), or null when it is not registered
	 */
	public String getContextName() {
		if (contextName == null && scenario != null && scenario.getProblems() != null) {
			for (Map.Entry<String, BasicProblem> entry : scenario.getProblems().getMap().entrySet()) {
				if (entry.getValue() != null && entry.getValue().getProblem() == this) {
					contextName = entry.getKey();
					break;
				}
			}
		}
		return contextName;
	}

	// ------------------------------------------------------------------ policy containers

	public Booleans getBooleans() {
		return booleans;
	}

	public void setBooleans(Booleans booleans) {
		this.booleans = booleans;
	}

	public Longs getLongs() {
		return longs;
	}

	public void setLongs(Longs longs) {
		this.longs = longs;
	}

	public Strings getStrings() {
		return strings;
	}

	public void setStrings(Strings strings) {
		this.strings = strings;
	}

	/** @return the policy's tags, may be null */
	public Tags getTags() {
		return tags;
	}

	public void setTags(Tags tags) {
		this.tags = tags;
	}

	/** Indexes the policy booleans by key. */
	public void computeBooleans() {
		booleansMap.clear();
		if (booleans != null) {
			for (BooleanItem item : booleans.getBoolean()) {
				booleansMap.put(item.getKey(), item.isValue());
			}
		}
	}

	/** Indexes the policy longs by key. */
	public void computeLongs() {
		longsMap.clear();
		if (longs != null) {
			for (LongItem item : longs.getLong()) {
				longsMap.put(item.getKey(), item.getValue());
			}
		}
	}

	/** Indexes the policy strings by key. */
	public void computeStrings() {
		stringsMap.clear();
		if (strings != null) {
			for (StringItem item : strings.getString()) {
				stringsMap.put(item.getKey(), item.getValue());
			}
		}
	}

	/** Refills the tag store with the policy's parameter tags (simple tags are skipped), kept as text. */
	public void computeTags() {
		delayTags.clear();
		booleanTags.clear();
		integerTags.clear();
		stringTags.clear();
		if (tags != null) {
			for (TagItem item : tags.getTag()) {
				if (!TagChecker.isSimple(item)) {
					putStringTag(item.getName(), item.getValue());
				}
			}
		}
	}

	/** @return the policy booleans by key (read-only) */
	protected Map<String, Boolean> getBooleansMap() {
		return Collections.unmodifiableMap(booleansMap);
	}

	/** @return the policy longs by key (read-only) */
	protected Map<String, Long> getLongsMap() {
		return Collections.unmodifiableMap(longsMap);
	}

	/** @return the policy strings by key (read-only) */
	protected Map<String, String> getStringsMap() {
		return Collections.unmodifiableMap(stringsMap);
	}

	// ------------------------------------------------------------------ action factories

	@Override
	public Map<String, SupportedActions> getSupportedActions() {
		return supportedActions;
	}

	public void setSupportedActions(Map<String, SupportedActions> supportedActions) {
		this.supportedActions = supportedActions == null ? new LinkedHashMap<String, SupportedActions>() : supportedActions;
	}

	@Override
	public Map<String, SupportedTroubleTicketActions> getSupportedTroubleTicketActions() {
		return supportedTroubleTicketActions;
	}

	public void setSupportedTroubleTicketActions(Map<String, SupportedTroubleTicketActions> supportedTroubleTicketActions) {
		this.supportedTroubleTicketActions = supportedTroubleTicketActions == null ? new LinkedHashMap<String, SupportedTroubleTicketActions>()
				: supportedTroubleTicketActions;
	}

	/** @return the factory used when no other applies */
	public String getDefaultActionName() {
		return defaultActionName;
	}

	public void setDefaultActionName(String defaultActionName) {
		this.defaultActionName = defaultActionName;
	}

	/** @return the trouble-ticket factory used when no other applies */
	public String getDefaultTroubleTicketAction() {
		return defaultTroubleTicketAction;
	}

	public void setDefaultTroubleTicketAction(String defaultTroubleTicketAction) {
		this.defaultTroubleTicketAction = defaultTroubleTicketAction;
	}

	// ------------------------------------------------------------------ tag store

	/** @return the live delay tags, in ms */
	public Map<String, Long> getDelayTags() {
		return delayTags;
	}

	/** @return the live boolean tags */
	public Map<String, Boolean> getBooleanTags() {
		return booleanTags;
	}

	private void forget(String name) {
		delayTags.remove(name);
		booleanTags.remove(name);
		integerTags.remove(name);
		stringTags.remove(name);
	}

	/** Stores a delay given in seconds; throws NumberFormatException on a bad value. */
	public void putDelayTag(String name, String value) {
		long ms = TagChecker.extractDelayFromTagInMs(value);
		forget(name);
		delayTags.put(name, ms);
	}

	public void putBooleanTag(String name, String value) {
		boolean b = Boolean.parseBoolean(value == null ? null : value.trim());
		forget(name);
		booleanTags.put(name, b);
	}

	/** Stores an integer; throws NumberFormatException on a bad value. */
	public void putIntegerTag(String name, String value) {
		int i = Integer.parseInt(value.trim());
		forget(name);
		integerTags.put(name, i);
	}

	public void putStringTag(String name, String value) {
		forget(name);
		stringTags.put(name, value);
	}

	/**
	 * @param stop the class where the walk stops (excluded)
	 * @return name to default value of the {@link ParamTag}s declared on the classes from this object's class up to
	 *         {@code stop}, and on their methods
	 */
	public Map<String, String> getParamTagsFromInheritedClass(Class<?> stop) {
		Map<String, String> found = new LinkedHashMap<String, String>();
		for (Class<?> c = getClass(); c != null && c != stop && c != Object.class; c = c.getSuperclass()) {
			collectParamTags(c, found);
		}
		return found;
	}

	private static void collectParamTags(Class<?> c, Map<String, String> found) {
		ParamTag tag = c.getAnnotation(ParamTag.class);
		if (tag != null) {
			found.putIfAbsent(tag.name(), tag.defaultValue());
		}
		ParamTags container = c.getAnnotation(ParamTags.class);
		if (container != null) {
			for (ParamTag t : container.value()) {
				found.putIfAbsent(t.name(), t.defaultValue());
			}
		}
		for (Method m : c.getDeclaredMethods()) {
			ParamTag t = m.getAnnotation(ParamTag.class);
			if (t != null) {
				found.putIfAbsent(t.name(), t.defaultValue());
			}
		}
	}

	/** @return the non-empty @ParamTag default of the tag on this object's class hierarchy (and cls's), or null */
	private String paramTagDefault(String name, Class<?> cls) {
		if (paramTagDefaults == null) {
			paramTagDefaults = getParamTagsFromInheritedClass(null);
		}
		String d = paramTagDefaults.get(name);
		if (TagChecker.isEmpty(d) && cls != null && !cls.isAssignableFrom(getClass())) {
			Map<String, String> more = new LinkedHashMap<String, String>();
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
				collectParamTags(c, more);
			}
			d = more.get(name);
		}
		return TagChecker.isEmpty(d) ? null : d;
	}

	/**
	 * @return the event-level value of the tag: the event's filter params for this object's context; null when absent
	 *         or blank
	 */
	public String getTagValueFromEvent(Filterable event, String tagName) {
		if (event == null || tagName == null || event.getPassingFiltersParams() == null) {
			return null;
		}
		String context = getContextName();
		Map<String, String> params = context == null ? null : event.getPassingFiltersParams().get(context);
		String value = params == null ? null : params.get(tagName);
		return TagChecker.isEmpty(value) ? null : value;
	}

	private static String renderDelay(long ms) {
		return ms % 1000 == 0 ? Long.toString(ms / 1000) : Double.toString(ms / 1000d);
	}

	/** @return the stored value as text, or null */
	private String storedText(String name) {
		if (stringTags.containsKey(name)) {
			return stringTags.get(name);
		}
		if (delayTags.containsKey(name)) {
			return renderDelay(delayTags.get(name));
		}
		if (integerTags.containsKey(name)) {
			return String.valueOf(integerTags.get(name));
		}
		if (booleanTags.containsKey(name)) {
			return String.valueOf(booleanTags.get(name));
		}
		return null;
	}

	private Long parseDelay(String name, String text) {
		if (text == null) {
			return null;
		}
		try {
			return TagChecker.extractDelayFromTagInMs(text);
		} catch (RuntimeException e) {
			log.warn("Tag " + name + ": invalid delay " + text);
			return null;
		}
	}

	private Integer parseInteger(String name, String text) {
		if (text == null) {
			return null;
		}
		try {
			return Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			log.warn("Tag " + name + ": invalid integer " + text);
			return null;
		}
	}

	private static Boolean parseBoolean(String text) {
		return text == null ? null : Boolean.valueOf(text.trim());
	}

	private Long storedDelay(String name) {
		return delayTags.containsKey(name) ? delayTags.get(name) : parseDelay(name, stringTags.get(name));
	}

	private Integer storedInteger(String name) {
		return integerTags.containsKey(name) ? integerTags.get(name) : parseInteger(name, stringTags.get(name));
	}

	private Boolean storedBoolean(String name) {
		return booleanTags.containsKey(name) ? booleanTags.get(name) : parseBoolean(stringTags.get(name));
	}

	/** @return the string tag (store, then @ParamTag default), or null */
	public String getStringTagValue(String name) {
		String v = storedText(name);
		return v != null ? v : paramTagDefault(name, null);
	}

	public String getStringTagValueOrEmptyString(String name) {
		String v = getStringTagValue(name);
		return v == null ? "" : v;
	}

	/** @return the string tag (event, store, @ParamTag default), or null */
	public String getStringTagValue(Filterable event, String name) {
		String v = getTagValueFromEvent(event, name);
		return v != null ? v : getStringTagValue(name);
	}

	/** @return the delay tag in ms (store, then @ParamTag default), or null */
	public Long getDelayTagValue(String name) {
		Long v = storedDelay(name);
		return v != null ? v : parseDelay(name, paramTagDefault(name, null));
	}

	/** @return the delay tag in ms (event, store, @ParamTag default), or null */
	public Long getDelayTagValue(Filterable event, String name) {
		Long v = parseDelay(name, getTagValueFromEvent(event, name));
		return v != null ? v : getDelayTagValue(name);
	}

	/** @return the integer tag (store, then @ParamTag default), or null */
	public Integer getIntegerTagValue(String name) {
		Integer v = storedInteger(name);
		return v != null ? v : parseInteger(name, paramTagDefault(name, null));
	}

	/** @return the integer tag (event, store, @ParamTag default), or null */
	public Integer getIntegerTagValue(Filterable event, String name) {
		Integer v = parseInteger(name, getTagValueFromEvent(event, name));
		return v != null ? v : getIntegerTagValue(name);
	}

	public int getIntegerTagValueOrZero(String name) {
		Integer v = getIntegerTagValue(name);
		return v == null ? 0 : v;
	}

	private Boolean booleanTagValue(String name) {
		Boolean v = storedBoolean(name);
		return v != null ? v : parseBoolean(paramTagDefault(name, null));
	}

	public boolean getBooleanTagValueOrFalse(String name) {
		Boolean v = booleanTagValue(name);
		return v != null && v;
	}

	public boolean getBooleanTagValueOrTrue(String name) {
		Boolean v = booleanTagValue(name);
		return v == null || v;
	}

	/** @return the boolean tag (event, store, @ParamTag default), false when absent */
	public boolean getBooleanTagValue(Filterable event, String name) {
		Boolean v = parseBoolean(getTagValueFromEvent(event, name));
		return v != null ? v : getBooleanTagValueOrFalse(name);
	}

	/** @return the string tag, else the @ParamTag default found on cls's hierarchy (or this object's), or null */
	public String getStringTagOrParamTagValue(String name, Class<?> cls) {
		String v = storedText(name);
		return v != null ? v : paramTagDefault(name, cls);
	}

	/** @return the integer tag, else the @ParamTag default, or null */
	public Integer getIntegerTagOrParamTagValue(String name, Class<?> cls) {
		Integer v = storedInteger(name);
		return v != null ? v : parseInteger(name, paramTagDefault(name, cls));
	}

	/** @return the boolean tag, else the @ParamTag default, else false */
	public boolean getBooleanTagOrParamTagValue(String name, Class<?> cls) {
		Boolean v = storedBoolean(name);
		if (v == null) {
			v = parseBoolean(paramTagDefault(name, cls));
		}
		return v != null && v;
	}

	/** @return the delay tag in ms, else the @ParamTag default, or null */
	public Long getDelayTagOrParamTagValue(String name, Class<?> cls) {
		Long v = storedDelay(name);
		return v != null ? v : parseDelay(name, paramTagDefault(name, cls));
	}

	/** @return the delay tag as written (seconds), else the @ParamTag default, or null */
	public String getDelayTagOrParamTagValueAsString(String name, Class<?> cls) {
		Long v = storedDelay(name);
		return v != null ? renderDelay(v) : paramTagDefault(name, cls);
	}

	/**
	 * Appends the tag store to the buffer.
	 *
	 * @param buf the buffer
	 * @param withDefaults true to also list the @ParamTag defaults not overridden
	 */
	public void displayTags(StringBuffer buf, boolean withDefaults) {
		for (Map.Entry<String, Long> e : delayTags.entrySet()) {
			buf.append("\nTag (delay)   ").append(e.getKey()).append(": ").append(renderDelay(e.getValue())).append(" s");
		}
		for (Map.Entry<String, Boolean> e : booleanTags.entrySet()) {
			buf.append("\nTag (boolean) ").append(e.getKey()).append(": ").append(e.getValue());
		}
		for (Map.Entry<String, Integer> e : integerTags.entrySet()) {
			buf.append("\nTag (integer) ").append(e.getKey()).append(": ").append(e.getValue());
		}
		for (Map.Entry<String, String> e : stringTags.entrySet()) {
			buf.append("\nTag (string)  ").append(e.getKey()).append(": ").append(e.getValue());
		}
		if (withDefaults) {
			for (Map.Entry<String, String> e : getParamTagsFromInheritedClass(null).entrySet()) {
				if (!TagChecker.isEmpty(e.getValue()) && storedText(e.getKey()) == null) {
					buf.append("\nTag (default) ").append(e.getKey()).append(": ").append(e.getValue());
				}
			}
		}
	}
}
