/*
 * One database connection of an organization, with a type token, link, user name and password,
 * found by dbSourceId through SysDbSourceService.selectOne. BpmBusiness refers to a row by the
 * same dbSourceId.
 */
package com.dradavik.bean.sys;

/**
 * 数据源，dbSourceType 为 sys、mysql、oracle 或 mssql
 */
public class SysDbSource {
    private String dbSourceId;
    /**
     * Per the class note it is one of sys, mysql, oracle or mssql; Java string comparison would
     * treat "MySQL" as a different value from "mysql".
     */
    private String dbSourceType;
    private String dbLink;
    private String dbUserName;
    private String dbPassWord;
    private String orgId;

    public String getDbSourceId() {
        return dbSourceId;
    }

    public void setDbSourceId(String dbSourceId) {
        this.dbSourceId = dbSourceId;
    }

    public String getDbSourceType() {
        return dbSourceType;
    }

    public void setDbSourceType(String dbSourceType) {
        this.dbSourceType = dbSourceType;
    }

    public String getDbLink() {
        return dbLink;
    }

    public void setDbLink(String dbLink) {
        this.dbLink = dbLink;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public String getDbPassWord() {
        return dbPassWord;
    }

    public void setDbPassWord(String dbPassWord) {
        this.dbPassWord = dbPassWord;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
