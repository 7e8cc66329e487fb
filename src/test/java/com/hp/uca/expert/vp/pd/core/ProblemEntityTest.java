package com.hp.uca.expert.vp.pd.core;

import static org.junit.Assert.assertEquals;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.topology.query.BasicQuery;
import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.pd.example.Example;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Problem entities from mappers, fields, the source unique id mapper, and topology records (policy Entity of
 * xml-ProblemXmlConfig.xml: fields and source unique id enabled, topology access on).
 */
public class ProblemEntityTest {

	/** Each alarm passes the Entity filter as a trigger, with the given params. */
	private static Example host(String... params) throws Exception {
		// Every event passes the Entity filter tagged Trigger, so each alarm creates groups for
		// its entities.
		Example.Filter filter = new Example.Filter("Entity", event -> Set.of("Trigger"));
		// Params are name/value pairs. An odd count fails on params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			filter.param(params[i], params[i + 1]);
		}
		return new Example("xml-ValuePackContext.xml", filter);
	}

	private static Set<String> groupNames(Example host) {
		Set<String> names = new TreeSet<String>();
		for (Group group : host.getScenario().getGroups().getAllGroups()) {
			names.add(group.getName());
		}
		return names;
	}

	/**
	 * This is the group name format: the problem name, then the lower-cased entity.
	 */
	private static String group(String entity) {
		return "<p>Entity</p><e>" + entity + "</e>";
	}

	@Test
	public void mappersGiveTheProblemEntitiesAnUnknownMapperIsSkipped() throws Exception {
		MapperUtils.addMapper("xmlSites", (event, group) -> new String[] { "Site-1", "Site-2" });
		// The unknown mapper name is skipped. xmlSites yields "Site-1" and "Site-2", which become
		// the entities "site-1" and "site-2".
		Example host = host("ComputeProblemEntityMappers", "xmlNoSuchMapper.xmlSites");
		host.receive(Example.alarm("M1", "NODE M", "linkDown", 0L));
		assertEquals(Set.of(group("site-1"), group("site-2")), groupNames(host));
	}

	@Test
	public void fieldsFromTheTagOrThePolicy() throws Exception {
		// Two fields give two entities, each in the form "field=value" and lower-cased, e.g.
		// "probablecause=linkdown".
		Example byTag = host("ComputeProblemEntityFields", "probableCause.originatingManagedEntity");
		byTag.receive(Example.alarm("F1", "NODE F", "linkDown", 0L));
		assertEquals(Set.of(group("probablecause=linkdown"), group("originatingmanagedentity=node f")),
				groupNames(byTag));

		// the policy's computeProblemEntityFromFields: field named by the EntityField tag
		Example byPolicy = host("EntityField", "probableCause");
		byPolicy.receive(Example.alarm("F2", "NODE F", "lossOfSignal", 0L));
		assertEquals(Set.of(group("probablecause=lossofsignal")), groupNames(byPolicy));
	}

	@Test
	public void sourceUniqueIdMapperAndTopologyRecords() throws Exception {
		// The mapper returns "suid-" plus the alarm identifier, e.g. "suid-S1", which becomes the
		// entity "suid-s1".
		MapperUtils.addMapper("xmlSuid", (event, group) -> new String[] { "suid-" + event.getIdentifier() });
		Alarm alarm = Example.alarm("S1", "NODE S", "linkDown", 0L);
		alarm.getInheritedParameters().put("ComputeSourceUniqueIdMapper", "xmlSuid");
		Example host = host();
		host.receive(alarm);
		assertEquals(Set.of(group("suid-s1")), groupNames(host));

		// with a CypherQuery, the records stored for the source unique id give the entities
		BasicQuery.storeRecords("xmlQuery", "suid-T1", List.of(new DbRecord(7L, "LINK-7")));
		Alarm linked = Example.alarm("T1", "NODE T", "linkDown", 0L);
		linked.getInheritedParameters().put("ComputeSourceUniqueIdMapper", "xmlSuid");
		Example topo = host("CypherQuery", "xmlQuery");
		topo.receive(linked);
		// no record for the managed entity (no mapper): the default entity
		topo.receive(Example.alarm("T2", "NODE T", "linkDown", 0L));
		assertEquals(Set.of(group("link-7"), group("node t")), groupNames(topo));
	}
}
