/*
 * One step of a document flow, keyed by processId within a flowId and orgId. nextPrcs lists the
 * processIds that follow, so the steps form a directed graph in which a step with several entries
 * branches. DocumentProcessService inserts steps and fetches them by example, and DocumentFlowXml
 * carries a flow's list of them.
 */
package com.dradavik.bean.document;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 公文流程步骤，nextPrcs 为逗号分隔的下一步 processId
 */
public class DocumentProcess {
    @Id
    @GeneratedValue(generator = "JDBC")
    private Integer id;
    private String processId;
    private String flowId;
    /**
     * Example: "3,4" means the step continues to processIds 3 and 4; the items are processId
     * strings, not the numeric id.
     */
    private String nextPrcs;
    private String createTime;
    private String createUser;
    private String orgId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getNextPrcs() {
        return nextPrcs;
    }

    public void setNextPrcs(String nextPrcs) {
        this.nextPrcs = nextPrcs;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
