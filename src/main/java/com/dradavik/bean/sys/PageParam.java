/*
 * Bundles what a paged list query needs: the page position and size, sort text, the caller's
 * organization and account, and free search text. The LIKE conditions in the mappers bind a search
 * value as is, so wildcards such as %x% have to be put into it first.
 */
package com.dradavik.bean.sys;

/**
 * 分页查询参数
 */
public class PageParam {
    private Integer pageNumber;
    private Integer pageSize;
    private String orderBy;
    private String orgId;
    private String accountId;
    private String search;

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
