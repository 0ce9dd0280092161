/*
 * Thin service over DocumentTemplateMapper for document templates: insert, delete, update and
 * single-row lookup pass straight to the mapper, while the list queries add a wrapped search term
 * or paging before delegating.
 */
package com.dradavik.service.document;

import com.dradavik.bean.document.DocumentTemplate;
import com.dradavik.bean.sys.PageParam;
import com.dradavik.mapper.document.DocumentTemplateMapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * 公文模板业务类
 */
@Service
public class DocumentTemplateService {
    @Autowired
    private DocumentTemplateMapper documentTemplateMapper;

    public int insertDocumentTemplate(DocumentTemplate documentTemplate) {
        return documentTemplateMapper.insert(documentTemplate);
    }

    /**
     * Deletes every row whose columns equal the non-null fields of the given entity and returns
     * the count removed.
     */
    public int deleteDocumentTemplate(DocumentTemplate documentTemplate) {
        return documentTemplateMapper.delete(documentTemplate);
    }

    /**
     * Writes only the non-null fields of documentTemplate, and only to rows matched by example;
     * returns the number of rows updated.
     */
    public int updateDocumentTemplate(Example example, DocumentTemplate documentTemplate) {
        return documentTemplateMapper.updateByExampleSelective(documentTemplate, example);
    }

    public DocumentTemplate selectOneDocumentTemplate(DocumentTemplate documentTemplate) {
        return documentTemplateMapper.selectOne(documentTemplate);
    }

    public List<Map<String, String>> getDocumentTemplateList(String orgId, String search) {
        // The search text is wrapped in percent signs, so "plan" reaches the mapper as "%plan%".
        return documentTemplateMapper.getDocumentTemplateList(orgId, "%" + search + "%");
    }

    public PageInfo<Map<String, String>> getDocumentTemplateList(PageParam pageParam) {
        // PageHelper pages the next query run on this thread, so startPage must come directly
        // before the list call; PageInfo then carries that page together with its totals.
        PageHelper.startPage(pageParam.getPageNumber(), pageParam.getPageSize(), pageParam.getOrderBy());
        List<Map<String, String>> datalist = getDocumentTemplateList(pageParam.getOrgId(), pageParam.getSearch());
        return new PageInfo<>(datalist);
    }

    /**
     * 根据流程Id读取模板列表
     */
    public List<Map<String, String>> getDocumentTemplateListByFlowId(String orgId, String flowId) {
        return documentTemplateMapper.getDocumentTemplateListByFlowId(orgId, flowId);
    }
}
