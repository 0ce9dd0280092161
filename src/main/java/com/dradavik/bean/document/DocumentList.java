/*
 * One document row with a string run id, the flow it runs under, its title, creator and
 * organization. DocumentListService deletes rows that match every non-null field of an example
 * instance, so the fields that are set decide how many documents go.
 */
package com.dradavik.bean.document;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 公文
 */
public class DocumentList {
    /**
     * Filled from the JDBC generated key on insert.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private Integer id;
    private String runId;
    /**
     * Refers to DocumentFlow.flowId.
     */
    private String flowId;
    private String flowTitle;
    private String createUser;
    private String orgId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowTitle() {
        return flowTitle;
    }

    public void setFlowTitle(String flowTitle) {
        this.flowTitle = flowTitle;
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
