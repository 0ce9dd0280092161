/*
 * Links one account to one document flow within an organization; DocumentEntrustMapper joins it to
 * document_flow on flowId and orgId, and counts rows that have all three values to tell whether a
 * link exists.
 */
package com.dradavik.bean.document;

/**
 * 公文委托
 */
public class DocumentEntrust {
    private String flowId;
    private String accountId;
    private String orgId;

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
