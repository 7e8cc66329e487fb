package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;

import java.util.Comparator;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Groups Room stores all the groups updates/insertions, ordered by priority,
 * and applies them to the session when the execute method is called.
 */
public class GroupsRoom {

	private final static Logger log = LoggerFactory
			.getLogger(GroupsRoom.class);

	protected static final String REQUEST_PB_ALARM_CREATION = "RequestPbAlarmCreation";

	public static enum ActionWM {
		INSERT, UPDATE
	}

	private Scenario scenario;

	private final TreeSet<Group> groupsToInsert;
	private final TreeSet<Group> groupsToUpdate ;

	public GroupsRoom(Scenario scenario) {
		if (log.isTraceEnabled()) log.trace("Creating GroupsRoom");
		this.scenario = scenario;
		
		// A greater priority value sorts first. A group whose priority cannot be read counts as
		// 1000000000. Groups that are equal compare as 0, so the sets keep only one of them, and
		// removeAll in execute goes by this comparator too.
		final Comparator<Group> lowPriorityFirst = new Comparator<Group>() {
			public int compare(Group o1, Group o2) {
				//Manage null priority
				long x,y;
				try{
					x = o1.getPriority();
				} catch (Exception npe) {
					x = 1000000000;
				}
				try{
					y = o2.getPriority();
				} catch (Exception npe) {
					y = 1000000000;
				}
				if (o1.equals(o2)) return 0;
				if (x != y) return ( x < y )?1:-1;
				//Same priority: a stable order between distinct groups
				return ( System.identityHashCode(o1) < System.identityHashCode(o2) )?1:-1;
			}
		};
		groupsToInsert = new TreeSet<Group>(lowPriorityFirst);
		groupsToUpdate = new TreeSet<Group>(lowPriorityFirst);
		// Makes the room itself a fact in the session.
		scenario.getSession().insert(this);
		if (log.isTraceEnabled()) log.trace("GroupsRoom inserted in WM for "+scenario.getScenarioName());
	}

	public void addGroupAaction(Group group, ActionWM action) {
		switch (action) {
			case INSERT :
				synchronized (this) {
					groupsToInsert.add(group);
				}
				break;
			case UPDATE:
				synchronized (this) {
					groupsToUpdate.add(group);
				}
				break;
		}
		// Tells the session the room changed; this call is made outside the lock.
		scenario.getSession().update(this);
	}


	public void execute() {
		if (log.isTraceEnabled()) LogHelper.method(log , "execute()" , "groupsToInsert:"+groupsToInsert.size()+" / groupsToUpdate:"+groupsToUpdate.size());
		synchronized (this) {
			for (Group g:groupsToInsert) {
				if (log.isTraceEnabled()) log.trace("Doing INSERT on group "+g);
				scenario.getSession().insert(g);
				/*
				 * A Problem Alarm is requested when the group's vars
				 * hold REQUEST_PB_ALARM_CREATION.
				 */
				if (g.getVar().remove(REQUEST_PB_ALARM_CREATION)!=null){
					// The marker was just removed from the vars, so a later insert of the same
					// group does not request the alarm again.
					PD_Process.requestForProblemAlarmCreation(g);
				}
			}
			/* Remove appropriate UPDATE as initial INSERT includes them */
			groupsToUpdate.removeAll(groupsToInsert);
			/* Clear insertions */
			groupsToInsert.clear();

			if (log.isDebugEnabled()) log.debug("remaining groupsToUpdate:"+groupsToUpdate.size());
			for (Group g:groupsToUpdate) {
				if (log.isTraceEnabled()) log.trace("Doing UPDATE on group "+g);
				scenario.getSession().update(g);
			}
			/* Clear updates */
			groupsToUpdate.clear();
		}
	}
}
