package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.common.services.IM_Service_Cache;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.services.PD_Service_TroubleTicket;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * [PD internal code][Trouble Ticket Public Service]<br>
 * ONLY FOR INTERNAL OPERATION
 */
public final class PD_TroubleTicket {

	private static final Logger LOG = LoggerFactory.getLogger(PD_TroubleTicket.class);

	/**
	 * constructor of the Class.
	 */
	private PD_TroubleTicket() {
		// Nothing to do.
	}

	/**
	 * [Problem Detection Private Code] request Trouble Ticket creation. <br />
	 * Compute the trouble ticket creation delay from the problem, falling back
	 * to the delay given by the problem parameters.
	 * <br> Initialize the trouble ticket creation time and delay in the group.
	 * <br> Create a watchdog item with that delay and store it in the group.
	 *
	 * @param problem the problemcontext (to compute auto trouble ticket creation when required)
	 * @param group The group for which we want to create a new trouble ticket.
	 */
	protected static void requestForTroubleTicketCreation(ProblemContext problem, Group group) {
		Scenario scenario = ScenarioThreadLocal.getScenario();

		Long customDelay;
		// A delay computed by the problem itself takes precedence; null means it gives none, so
		// the delay from the problem parameters is used.
		Long lDelay = problem.getProblem().computeDelayForTroubleTicketCreation(group.getTriggerEvent(), group);
		if (lDelay != null) {
			customDelay = lDelay;
		} else {
			customDelay = PD_Service_TroubleTicket.computeDelayFromPAForTT(group.getTriggerEvent(), problem.getProblem());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("TroubleTicket creation planned in [%s]ms", customDelay));
		}

		// This runs before the watchdog is created, so the group keeps its creation time and delay
		// even if creation below fails.
		group.initTroubleTicketCreationTimeAndDelay(customDelay);

		try {
			Integer watchDogItemId = scenario.createWatchdogItem(
				customDelay,
				group,
				false,
				new StringBuilder("TroubleTicket Creation delay for group ").append(group.getName()).toString(),
				true);

			// Reached only when the watchdog item was created.
			IM_Service_Cache.setTroubleTicketWatchdogItem(group, watchDogItemId);

		} catch (WatchdogItemException wie) {

			// A failed watchdog creation is only logged; the caller is not told and nothing
			// retries.
			if (LOG.isWarnEnabled()) {
				LOG.warn(wie.getMessage());
			}
		}
	}

}
