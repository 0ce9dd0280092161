/*
 * One workflow instance scoped to an organization, with its creator and creation time; the time is
 * kept as a plain string rather than a date type, so its format depends on whoever wrote it.
 */
package com.dradavik.bean.bpm;

/**
 * 工作流实例
 */
public class BpmList {
    /**
     * Boxed so the id can be null before a row has one.
     */
    private Integer id;
    /**
     * String key kept separately from the numeric id; DocumentList carries the same pair.
     */
    private String runId;
    private String flowTitle;
    private String createUser;
    private String createTime;
    private String attach;
    private String orgId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    public String getFlowTitle() {
        return flowTitle;
    }

    public void setFlowTitle(String flowTitle) {
        this.flowTitle = flowTitle;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
