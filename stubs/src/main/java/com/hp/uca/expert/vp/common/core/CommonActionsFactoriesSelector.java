/* Stand-in for the value-pack library's CommonActionsFactoriesSelector (com.hp.uca.expert.vp.common.core): abstract
 * base of the problems; chooses the action factories that apply to an alarm. */
package com.hp.uca.expert.vp.common.core;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.vp.common.interfaces.ActionsAware;
import com.hp.uca.expert.vp.common.interfaces.ActionsFactoriesSelection;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.interfaces.SupportedTroubleTicketActions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Base of the problems. A factory is chosen, among the given holder's factories (this object's when it has none),
 * by: (1) a passing-filter tag of the alarm equal to a factory name (this problem's filter tags first), (2) the
 * alarm's source identifier, (3) the default factory name. None: null.
 */
public abstract class CommonActionsFactoriesSelector extends ScenarioActionsContainer implements ActionsFactoriesSelection {

	protected CommonActionsFactoriesSelector(Logger log) {
		super(log);
	}

	/** @return the alarm's tags, this problem's filter first */
	private List<String> tagsOf(Alarm alarm) {
		List<String> tags = new ArrayList<String>();
		Map<String, Set<String>> byFilter = alarm.getPassingFiltersTags();
		if (byFilter == null) {
			return tags;
		}
		String context = getContextName();
		if (context != null && byFilter.get(context) != null) {
			tags.addAll(byFilter.get(context));
		}
		for (Map.Entry<String, Set<String>> entry : byFilter.entrySet()) {
			if (entry.getValue() != null && !entry.getKey().equals(context)) {
				tags.addAll(entry.getValue());
			}
		}
		return tags;
	}

	private <F> F choose(Alarm alarm, Map<String, F> factories, String defaultName) {
		if (factories == null || factories.isEmpty()) {
			return null;
		}
		for (String tag : tagsOf(alarm)) {
			F f = factories.get(tag);
			if (f != null) {
				return f;
			}
		}
		if (alarm.getSourceIdentifier() != null && factories.get(alarm.getSourceIdentifier()) != null) {
			return factories.get(alarm.getSourceIdentifier());
		}
		return defaultName == null ? null : factories.get(defaultName);
	}

	@Override
	public SupportedActions chooseSupportedActions(Alarm alarm, ActionsAware actionsAware) {
		Map<String, SupportedActions> factories = actionsAware == null || actionsAware.getSupportedActions() == null || actionsAware.getSupportedActions().isEmpty()
				? getSupportedActions() : actionsAware.getSupportedActions();
		return choose(alarm, factories, getDefaultActionName());
	}

	@Override
	public SupportedTroubleTicketActions chooseSupportedTroubleTicketActions(Alarm alarm, ActionsAware actionsAware) {
		Map<String, SupportedTroubleTicketActions> factories = actionsAware == null || actionsAware.getSupportedTroubleTicketActions() == null
				|| actionsAware.getSupportedTroubleTicketActions().isEmpty() ? getSupportedTroubleTicketActions() : actionsAware.getSupportedTroubleTicketActions();
		return choose(alarm, factories, getDefaultTroubleTicketAction());
	}
}
