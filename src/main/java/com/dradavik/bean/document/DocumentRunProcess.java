/*
 * Transfer record reduced to its flow id and organization, which is all DocumentRunProcessService
 * needs to delete one flow's records.
 */
package com.dradavik.bean.document;

/**
 * 公文流转记录
 */
public class DocumentRunProcess {
    private String flowId;
    private String orgId;

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
