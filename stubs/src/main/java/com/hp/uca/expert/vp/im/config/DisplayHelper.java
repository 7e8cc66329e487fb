/* Stand-in for the value-pack configuration DisplayHelper (com.hp.uca.expert.vp.im.config): static,
   null-safe text dumps of the configuration objects and of the instantiated action factories. */
package com.hp.uca.expert.vp.im.config;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.interfaces.SupportedTroubleTicketActions;

import java.util.Collection;

/**
 * Appends readable dumps to a {@link StringBuffer}; every method accepts null content (nothing or "none" is
 * written). Extended by value packs for their own configuration.
 */
public class DisplayHelper {

	private static final int LABEL_WIDTH = 37;

	public DisplayHelper() {
	}

	/** Appends the boolean settings. */
	public static void displayBooleans(final StringBuffer buf, final Booleans booleans) {
		if (booleans == null || booleans.getBoolean().isEmpty()) {
			return;
		}
		title(buf, "Booleans");
		for (BooleanItem item : booleans.getBoolean()) {
			line(buf, item.getKey(), item.isValue());
		}
	}

	/** Appends the string settings. */
	public static void displayStrings(final StringBuffer buf, final Strings strings) {
		if (strings == null || strings.getString().isEmpty()) {
			return;
		}
		title(buf, "Strings");
		for (StringItem item : strings.getString()) {
			line(buf, item.getKey(), item.getValue());
		}
	}

	/** Appends the long settings. */
	public static void displayLongs(final StringBuffer buf, final Longs longs) {
		if (longs == null || longs.getLong().isEmpty()) {
			return;
		}
		title(buf, "Longs");
		for (LongItem item : longs.getLong()) {
			line(buf, item.getKey(), item.getValue());
		}
	}

	/** Appends the tags (a simple tag shows without value). */
	public static void displayTags(final StringBuffer buf, final Tags tags) {
		if (tags == null || tags.getTag().isEmpty()) {
			return;
		}
		title(buf, "Tags");
		for (TagItem item : tags.getTag()) {
			if (item.getValue() == null) {
				buf.append('\n').append(item.getName());
			} else {
				line(buf, item.getName(), item.getValue());
			}
		}
	}

	/** Appends the configuration of an alarm action factory (without its settings). */
	public static void displayAction(final StringBuffer buf, final Action action) {
		if (action == null) {
			return;
		}
		title(buf, "Action");
		line(buf, "Name", action.getName());
		line(buf, "Class", action.getActionClass());
		line(buf, "ActionReference", action.getActionReference());
		line(buf, "Default", action.isDefault());
	}

	/** Appends the configuration of a trouble-ticket factory (without its settings). */
	public static void displayTroubleTicketAction(final StringBuffer buf, final TroubleTicketAction action) {
		if (action == null) {
			return;
		}
		title(buf, "TroubleTicketAction");
		line(buf, "Name", action.getName());
		line(buf, "Class", action.getActionClass());
		line(buf, "Default", action.isDefault());
		line(buf, "ActionReference", action.getActionReference());
		line(buf, "UMB based", action.isUmbBased());
	}

	/** Appends the instantiated alarm action factories. */
	public static void displayActionsFactory(final StringBuffer buf, final Collection<SupportedActions> factories) {
		title(buf, "Actions factories");
		if (factories == null || factories.isEmpty()) {
			buf.append("\nnone");
			return;
		}
		for (SupportedActions factory : factories) {
			if (factory != null) {
				line(buf, factory.getName(), factory.getActionReference() + " (" + factory.getClass().getName() + ")");
			}
		}
	}

	/** Appends the instantiated trouble-ticket factories. */
	public static void displayTroubleTicketActionsFactory(final StringBuffer buf,
			final Collection<SupportedTroubleTicketActions> factories) {
		title(buf, "Trouble ticket actions factories");
		if (factories == null || factories.isEmpty()) {
			buf.append("\nnone");
			return;
		}
		for (SupportedTroubleTicketActions factory : factories) {
			if (factory != null) {
				line(buf, factory.getName(), factory.getActionReference() + " (" + factory.getClass().getName() + ")");
			}
		}
	}

	private static void title(final StringBuffer buf, final String title) {
		buf.append(Constants.GROUP_SEPARATOR.val());
		buf.append(Constants.GROUP_NAME_PREPEND.val());
		buf.append(title);
	}

	private static void line(final StringBuffer buf, final String label, final Object value) {
		buf.append('\n').append(label).append(':');
		int pad = Math.max(1, LABEL_WIDTH - String.valueOf(label).length() - 1);
		for (int i = 0; i < pad; i++) {
			buf.append(' ');
		}
		buf.append(value);
	}
}
