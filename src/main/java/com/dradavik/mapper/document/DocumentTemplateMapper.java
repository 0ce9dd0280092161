/*
 * Adds two template list queries on top of the generic CRUD, both scoped to one organization and
 * returning maps keyed by title, flowId and orgId.
 */
package com.dradavik.mapper.document;

import com.dradavik.bean.document.DocumentTemplate;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface DocumentTemplateMapper extends Mapper<DocumentTemplate> {
    /**
     * search goes into LIKE unchanged, so "%notice%" matches titles containing notice, while
     * "notice" alone matches only that exact title.
     */
    @Select("SELECT title, flow_id AS flowId, org_id AS orgId FROM document_template WHERE org_id = #{orgId} AND title LIKE #{search} ORDER BY id")
    List<Map<String, String>> getDocumentTemplateList(@Param("orgId") String orgId, @Param("search") String search);

    @Select("SELECT title, flow_id AS flowId, org_id AS orgId FROM document_template WHERE org_id = #{orgId} AND flow_id = #{flowId} ORDER BY id")
    List<Map<String, String>> getDocumentTemplateListByFlowId(@Param("orgId") String orgId, @Param("flowId") String flowId);
}
