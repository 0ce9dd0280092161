/*
 * Department record of one organization; orgLeaveId holds the parent department's deptId, so
 * following it from child to parent climbs the department tree.
 */
package com.dradavik.bean.account;

/**
 * 部门，orgLeaveId 为上级部门的 deptId
 */
public class UnitDept {
    private String deptId;
    private String deptName;
    /**
     * A department stores at most one parent link and no list of its children.
     */
    private String orgLeaveId;
    private String orgId;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getOrgLeaveId() {
        return orgLeaveId;
    }

    public void setOrgLeaveId(String orgLeaveId) {
        this.orgLeaveId = orgLeaveId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
