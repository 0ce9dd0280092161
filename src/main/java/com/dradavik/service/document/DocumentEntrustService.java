/*
 * Wraps DocumentEntrustMapper for entrust records: insert, selective update by Example, single-row
 * select, delete, existence count and a search listing. The paged listing reuses the unpaged one,
 * so both share the same query and LIKE pattern.
 */
package com.dradavik.service.document;

import com.dradavik.bean.document.DocumentEntrust;
import com.dradavik.bean.sys.PageParam;
import com.dradavik.mapper.document.DocumentEntrustMapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class DocumentEntrustService {
    @Autowired
    private DocumentEntrustMapper documentEntrustMapper;

    public int insertDocumentEntrust(DocumentEntrust documentEntrust) {
        return documentEntrustMapper.insert(documentEntrust);
    }

    /**
     * Through tk.mybatis updateByExampleSelective, only the non-null properties of documentEntrust
     * are written, to every row the Example matches.
     */
    public int updateDocumentEntrust(DocumentEntrust documentEntrust, Example example) {
        return documentEntrustMapper.updateByExampleSelective(documentEntrust, example);
    }

    public DocumentEntrust selectOne(DocumentEntrust documentEntrust) {
        return documentEntrustMapper.selectOne(documentEntrust);
    }

    public int deleteDocumentEntrust(DocumentEntrust documentEntrust) {
        return documentEntrustMapper.delete(documentEntrust);
    }

    public List<Map<String, String>> getDocumentEntrustList(String orgId, String accountId, String search) {
        // The search text is wrapped for a LIKE match on both sides; for example "plan" becomes
        // "%plan%", and an empty search gives "%%".
        return documentEntrustMapper.getDocumentEntrustList(orgId, accountId, "%" + search + "%");
    }

    public PageInfo<Map<String, String>> getDocumentEntrustList(PageParam pageParam) {
        // PageHelper applies the page number, size and order only to the next query run on this
        // thread, so startPage must come directly before the list call below.
        PageHelper.startPage(pageParam.getPageNumber(), pageParam.getPageSize(), pageParam.getOrderBy());
        List<Map<String, String>> datalist = this.getDocumentEntrustList(pageParam.getOrgId(), pageParam.getAccountId(), pageParam.getSearch());
        // PageInfo reads the paging totals that PageHelper attached to the returned list.
        return new PageInfo<>(datalist);
    }

    /**
     * 判断是否有该流程
     *
     * @param orgId
     * @param flowId
     * @param accountId
     * @return
     */
    public int isExist(String orgId, String flowId, String accountId) {
        // Parameter order here is orgId, flowId, accountId, unlike
        // DocumentFlowService.isExist(flowId, orgId), so callers must not swap them.
        return this.documentEntrustMapper.isExist(orgId, flowId, accountId);
    }
}
