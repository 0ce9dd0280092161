/*
 * Document template with a title, attached to a flow and an organization; DocumentTemplateMapper
 * lists templates by organization, by title pattern or by flow id.
 */
package com.dradavik.bean.document;

/**
 * 公文模板
 */
public class DocumentTemplate {
    private String title;
    private String flowId;
    private String orgId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
