package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.topology.query.BasicQuery;
import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.common.services.IM_Service_Cache;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.internal.ProblemInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PD_Service_Topology {

    private static final Logger LOG = LoggerFactory.getLogger(PD_Service_Topology.class);

    /**
     * tries to get (from cache/request) the DbRecords for this problem context and this sourceDbUniqueId
     * 
     * @param problemContext
     *            , the problemcontext in which we want to get the DbRecords
     * @param sourceDbUniqueIdReference
     *            , the name of the Value attribute which reference the sourceDbUniqueId to use to query the topology
     * @return a List of DbRecord
     */
    public static List<DbRecord> getDbRecords(ProblemContext problemContext, Event event, String sourceDbUniqueIdReference) {

        List<DbRecord> dbRecords = IM_Service_Cache.getDbRecords(event, problemContext.getName());
        if (dbRecords == null) {
            // then try to get the data (request)
            try {
                BasicQuery basicQuery = problemContext.getProblem().computeDbRecords(sourceDbUniqueIdReference, event);
                if ((basicQuery != null) && (basicQuery.getDbRecords() != null)) {
                    dbRecords = basicQuery.getDbRecords();
                    IM_Service_Cache.setDbRecords(event, problemContext.getName(), dbRecords);
                }
            } catch (Exception e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Exception:" + e.getMessage());
                }
            }
        }

        return dbRecords;
    }

    public static Long getDbNodeID(Event event, ProblemContext problemContext) {
        List<ProblemInfo> problemInfos = PD_Service_Util.retrieveProblemInfosFromEventLocalVariable(problemContext, event);
        if (problemInfos != null) {
            for (ProblemInfo problemInfo : problemInfos) {
                DbRecord dbRecord = problemInfo.getDbRecord();
                if (dbRecord != null) {
                    return dbRecord.getDbId();
                }
            }
        }
        return null;
    }

}
