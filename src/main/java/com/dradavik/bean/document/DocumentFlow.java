/*
 * Defines one document flow of an organization: its type, form, numbering rule, status, and who
 * may use or manage it. DocumentFlowMapper shows users only status '1' rows and matches the
 * comma-separated privilege lists with FIND_IN_SET, so list values must be plain ids joined by
 * commas. DocumentFlowXml embeds an instance with its steps for XML export.
 */
package com.dradavik.bean.document;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 公文流程：flowType 1 发文、2 收文；status 1 有效；userPriv、deptPriv、levelPriv、manageUser 为逗号分隔的ID
 */
public class DocumentFlow {
    /**
     * Filled from the JDBC generated key after insert; flowId is the separate string key that
     * steps, templates, entrusts and documents refer to.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private Integer id;
    private String flowId;
    private String flowName;
    /**
     * The SQL compares this to the strings '1' and '2', so a value such as '01' matches neither
     * the dispatch list nor the receipt list.
     */
    private String flowType;
    private String formId;
    private String docNumRule;
    /**
     * Only '1' passes the status filter of the user-facing queries, and
     * getAllDocumentFlowListByManage ignores this field.
     */
    private String status;
    /**
     * Example: with "u1,u2", FIND_IN_SET('u2', user_priv) returns 2 and grants access, while 'u3'
     * returns 0. "u1, u2" stores the item " u2", which 'u2' does not match.
     */
    private String userPriv;
    private String deptPriv;
    private String levelPriv;
    /**
     * Checked with FIND_IN_SET in the same way as userPriv, by getDocumentFlowInByManage and
     * getCorssDocumentFlowList1.
     */
    private String manageUser;
    private String createTime;
    private String createUser;
    private String orgId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getDocNumRule() {
        return docNumRule;
    }

    public void setDocNumRule(String docNumRule) {
        this.docNumRule = docNumRule;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserPriv() {
        return userPriv;
    }

    public void setUserPriv(String userPriv) {
        this.userPriv = userPriv;
    }

    public String getDeptPriv() {
        return deptPriv;
    }

    public void setDeptPriv(String deptPriv) {
        this.deptPriv = deptPriv;
    }

    public String getLevelPriv() {
        return levelPriv;
    }

    public void setLevelPriv(String levelPriv) {
        this.levelPriv = levelPriv;
    }

    public String getManageUser() {
        return manageUser;
    }

    public void setManageUser(String manageUser) {
        this.manageUser = manageUser;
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
