/*
 * Entrust queries for one account in one organization, returning maps keyed by the column aliases,
 * plus the generic CRUD.
 */
package com.dradavik.mapper.document;

import com.dradavik.bean.document.DocumentEntrust;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface DocumentEntrustMapper extends Mapper<DocumentEntrust> {
    /**
     * Joins on both flow_id and org_id, so a flow id used in another organization does not bring
     * in that organization's flow name. search is bound to LIKE as given, so "%x%" matches names
     * containing x.
     */
    @Select("SELECT e.flow_id AS flowId, f.flow_name AS flowName, e.account_id AS accountId, e.org_id AS orgId FROM document_entrust e "
            + "JOIN document_flow f ON f.flow_id = e.flow_id AND f.org_id = e.org_id "
            + "WHERE e.org_id = #{orgId} AND e.account_id = #{accountId} AND f.flow_name LIKE #{search} ORDER BY e.id")
    List<Map<String, String>> getDocumentEntrustList(@Param("orgId") String orgId, @Param("accountId") String accountId, @Param("search") String search);

    /**
     * 0 means no such link; a value above 1 means the link is stored more than once.
     */
    @Select("SELECT COUNT(*) FROM document_entrust WHERE org_id = #{orgId} AND flow_id = #{flowId} AND account_id = #{accountId}")
    int isExist(@Param("orgId") String orgId, @Param("flowId") String flowId, @Param("accountId") String accountId);
}
