/*
 * Minimal workflow description with a name and a document number rule; it has no id or
 * organization field.
 */
package com.dradavik.bean.bpm;

/**
 * 工作流
 */
public class BpmFlow {
    private String flowName;
    private String docNumRule;

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getDocNumRule() {
        return docNumRule;
    }

    public void setDocNumRule(String docNumRule) {
        this.docNumRule = docNumRule;
    }
}
