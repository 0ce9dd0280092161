/*
 * User profile tied to a login by accountId, carrying the user's department and organization;
 * accountId and deptId are the kinds of values the document-flow permission queries look up in
 * user_priv and dept_priv.
 */
package com.dradavik.bean.account;

/**
 * 用户信息
 */
public class UserInfo {
    private String accountId;
    private String userName;
    private String deptId;
    private String leadLeave;
    private String leadId;
    /**
     * selectOne on UserInfo treats this like any other non-null field, so setting it limits the
     * lookup to one organization.
     */
    private String orgId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getLeadLeave() {
        return leadLeave;
    }

    public void setLeadLeave(String leadLeave) {
        this.leadLeave = leadLeave;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
