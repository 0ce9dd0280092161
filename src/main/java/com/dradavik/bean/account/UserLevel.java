/*
 * Administrative level of one organization with its display name; a levelId is the kind of value
 * DocumentFlowMapper's permission condition looks up in level_priv.
 */
package com.dradavik.bean.account;

/**
 * 行政级别
 */
public class UserLevel {
    private String levelId;
    private String levelName;
    private String orgId;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
