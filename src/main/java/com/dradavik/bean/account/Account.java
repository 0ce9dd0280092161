/*
 * Login account that pairs an account id with the organization id that the queries elsewhere
 * filter on.
 */
package com.dradavik.bean.account;

/**
 * 登录账号
 */
public class Account {
    private String accountId;
    private String orgId;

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
