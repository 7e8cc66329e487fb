/* Stand-in for the mediation client Action (com.hp.uca.mediation.action.client): an action request
   (reference, synchronization key, ordered commands). executeAsync sends nothing: it records the action
   in a journal that the host reads. */
package com.hp.uca.mediation.action.client;

import com.hp.uca.mediation.action.exception.UcaActionExecutionException;
import com.hp.uca.mediation.action.exception.UcaActionInitializationException;
import com.hp.uca.mediation.action.jaxws.ActionRequest.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An action to run through the mediation server identified by its action reference.
 */
public class Action {

	private static final Logger LOG = LoggerFactory.getLogger(Action.class);

	private static final AtomicLong COUNTER = new AtomicLong();
	private static final List<Action> JOURNAL = new ArrayList<>();

	private final String actionReference;
	private final String actionId;
	private final List<Command> commands = new ArrayList<>();
	private String synchronizationKey;
	private boolean executed;
	private com.hp.uca.common.callback.Callback callback;

	/**
	 * @param actionReference the mediation action reference (e.g. "TeMIP_AO_Directives_localhost")
	 * @throws UcaActionInitializationException when the reference is null or empty
	 */
	public Action(String actionReference) throws UcaActionInitializationException {
		if (actionReference == null || actionReference.trim().isEmpty()) {
			throw new UcaActionInitializationException("Action reference is missing");
		}
		this.actionReference = actionReference;
		this.actionId = String.valueOf(COUNTER.incrementAndGet());
	}

	/** @return the mediation action reference */
	public String getActionReference() {
		return actionReference;
	}

	/** @return the id of this action, unique in the process */
	public String getActionId() {
		return actionId;
	}

	/** Adds a request parameter; commands keep their order and may repeat a name. */
	public void addCommand(String name, String value) {
		commands.add(new Command(name, value));
	}

	/** @return the request parameters, in the order they were added (read-only) */
	public List<Command> getCommands() {
		return Collections.unmodifiableList(commands);
	}

	public String getSynchronizationKey() {
		return synchronizationKey;
	}

	public void setSynchronizationKey(String synchronizationKey) {
		this.synchronizationKey = synchronizationKey;
	}

	public void setCallback(com.hp.uca.common.callback.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Sends the action: here it is recorded in the journal ({@link #getJournal()}).
	 *
	 * @param syncKey the synchronization key of the request (kept as the action's key when given)
	 * @throws UcaActionExecutionException when the action was already executed
	 */
	public void executeAsync(String syncKey) throws UcaActionExecutionException {
		synchronized (JOURNAL) {
			if (executed) {
				throw new UcaActionExecutionException("Action " + actionId + " already executed");
			}
			if (syncKey != null) {
				synchronizationKey = syncKey;
			}
			executed = true;
			JOURNAL.add(this);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("executeAsync {}", this);
		}
	}

	/** @return a copy of the executed actions, oldest first */
	public static List<Action> getJournal() {
		synchronized (JOURNAL) {
			return new ArrayList<>(JOURNAL);
		}
	}

	/** Empties the journal. */
	public static void clearJournal() {
		synchronized (JOURNAL) {
			JOURNAL.clear();
		}
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Action#").append(actionId).append(" [").append(actionReference).append(']');
		if (synchronizationKey != null) {
			buf.append(" sync=").append(synchronizationKey);
		}
		for (Command command : commands) {
			buf.append("\n    ").append(command.getName()).append(" = ").append(command.getValue());
		}
		return buf.toString();
	}
}
