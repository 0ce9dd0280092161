/*
 * Pairs an SQL string with the id of the data source it belongs to, per organization; dbSourceId
 * has the same name and type as the key of SysDbSource.
 */
package com.dradavik.bean.bpm;

/**
 * 工作流业务SQL
 */
public class BpmBusiness {
    private String sqlStr;
    private String dbSourceId;
    private String orgId;

    public String getSqlStr() {
        return sqlStr;
    }

    public void setSqlStr(String sqlStr) {
        this.sqlStr = sqlStr;
    }

    public String getDbSourceId() {
        return dbSourceId;
    }

    public void setDbSourceId(String dbSourceId) {
        this.dbSourceId = dbSourceId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
