/*
 * Checks the entrust and template services' add, change, look-up, delete and list operations, both
 * as plain lists and as PageHelper pages. Each test instance gets a fresh org id and account id.
 * Each test also writes rows under another org or account that must never appear, so the results
 * prove the org and account filters.
 */
package com.dradavik.service.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavik.bean.document.DocumentEntrust;
import com.dradavik.bean.document.DocumentTemplate;
import com.dradavik.bean.sys.PageParam;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.core136.common.utils.SysTools;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import tk.mybatis.mapper.entity.Example;

@SpringBootTest
class DocumentEntrustTemplateTest {
    @Autowired
    private DocumentEntrustService documentEntrustService;
    @Autowired
    private DocumentTemplateService documentTemplateService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final String orgId = SysTools.getGUID();
    private final String user = SysTools.getGUID();

    /**
     * Pulls one key from each row map, keeping row order, so whole result lists can be compared
     * with List.of.
     */
    private static List<String> column(List<Map<String, String>> list, String key) {
        List<String> values = new ArrayList<>();
        list.forEach(map -> values.add(map.get(key)));
        return values;
    }

    /**
     * Each page holds two rows and is scoped to the test's org and account; page numbers count
     * from 1, as the page-2 checks show.
     */
    private PageParam page(int pageNumber, String search) {
        PageParam pageParam = new PageParam();
        pageParam.setPageNumber(pageNumber);
        pageParam.setPageSize(2);
        pageParam.setOrgId(orgId);
        pageParam.setAccountId(user);
        pageParam.setSearch(search);
        return pageParam;
    }

    private DocumentEntrust entrust(String orgId, String flowId, String accountId) {
        DocumentEntrust documentEntrust = new DocumentEntrust();
        documentEntrust.setOrgId(orgId);
        documentEntrust.setFlowId(flowId);
        documentEntrust.setAccountId(accountId);
        return documentEntrust;
    }

    @Test
    void entrustsAddChangeFindDeleteAndList() {
        String[] names = {"发文A", "发文B", "收文C", "发文D"};
        for (int i = 0; i < names.length; i++) {
            jdbcTemplate.update("INSERT INTO document_flow (flow_id, flow_name, org_id) VALUES (?, ?, ?)", "f" + i, names[i], orgId);
            documentEntrustService.insertDocumentEntrust(entrust(orgId, "f" + i, user));
        }
        // These rows belong to a different account and a different org, and the list and search
        // calls must leave them out.
        documentEntrustService.insertDocumentEntrust(entrust(orgId, "f0", "someone else"));
        documentEntrustService.insertDocumentEntrust(entrust(SysTools.getGUID(), "f0", user));
        assertEquals(List.of("发文A", "发文B", "收文C", "发文D"), column(documentEntrustService.getDocumentEntrustList(orgId, user, ""), "flowName"));
        // The search keeps only flows whose name contains 发文, which drops f2 (收文C).
        assertEquals(List.of("f0", "f1", "f3"), column(documentEntrustService.getDocumentEntrustList(orgId, user, "发文"), "flowId"));

        PageParam second = page(2, "发文");
        // Sorted by name descending, the matches are 发文D, 发文B, 发文A. The second page of two
        // therefore holds only 发文A, while the total still counts all three.
        second.setOrderBy("flowName desc");
        PageInfo<Map<String, String>> pageInfo = documentEntrustService.getDocumentEntrustList(second);
        assertEquals(3, pageInfo.getTotal());
        assertEquals(2, pageInfo.getPageNum());
        assertEquals(List.of("发文A"), column(pageInfo.getList(), "flowName"));

        Example example = new Example(DocumentEntrust.class);
        example.createCriteria().andEqualTo("orgId", orgId).andEqualTo("flowId", "f3").andEqualTo("accountId", user);
        DocumentEntrust change = new DocumentEntrust();
        change.setFlowId("f2");
        // The change record sets only the flow id, and exactly one row matches the example, so
        // that row moves from f3 to f2.
        assertEquals(1, documentEntrustService.updateDocumentEntrust(change, example));
        // isExist returns a row count. f2 now has both the original 收文C entrust and the moved row,
        // so the count is 2, and deleting by org, flow and account then removes both.
        assertEquals(2, documentEntrustService.isExist(orgId, "f2", user));
        assertEquals(0, documentEntrustService.isExist(orgId, "f3", user));
        assertEquals("f1", documentEntrustService.selectOne(entrust(orgId, "f1", user)).getFlowId());
        assertEquals(2, documentEntrustService.deleteDocumentEntrust(entrust(orgId, "f2", user)));
        assertEquals(0, documentEntrustService.isExist(orgId, "f2", user));
    }

    private DocumentTemplate template(String orgId, String title, String flowId) {
        DocumentTemplate documentTemplate = new DocumentTemplate();
        documentTemplate.setOrgId(orgId);
        documentTemplate.setTitle(title);
        documentTemplate.setFlowId(flowId);
        return documentTemplate;
    }

    @Test
    void templatesAddChangeFindDeleteAndList() {
        documentTemplateService.insertDocumentTemplate(template(orgId, "红头通知", "f1"));
        documentTemplateService.insertDocumentTemplate(template(orgId, "会议通知", "f1"));
        documentTemplateService.insertDocumentTemplate(template(orgId, "请示", "f2"));
        // This template sits in another org and must not appear in the org's lists.
        documentTemplateService.insertDocumentTemplate(template(SysTools.getGUID(), "通知", "f1"));
        assertEquals(List.of("红头通知", "会议通知", "请示"), column(documentTemplateService.getDocumentTemplateList(orgId, ""), "title"));
        // The search keeps titles containing 通知, and the list by flow id returns f1's two
        // templates in insertion order.
        assertEquals(List.of("红头通知", "会议通知"), column(documentTemplateService.getDocumentTemplateList(orgId, "通知"), "title"));
        assertEquals(List.of("红头通知", "会议通知"), column(documentTemplateService.getDocumentTemplateListByFlowId(orgId, "f1"), "title"));

        // With no search and no order, the third template, 请示, is alone on the second page of two.
        PageInfo<Map<String, String>> pageInfo = documentTemplateService.getDocumentTemplateList(page(2, ""));
        assertEquals(3, pageInfo.getTotal());
        assertEquals(List.of("请示"), column(pageInfo.getList(), "title"));

        Example example = new Example(DocumentTemplate.class);
        example.createCriteria().andEqualTo("orgId", orgId).andEqualTo("title", "请示");
        // The written record sets only the title, and the later look-up still finds flow f2, so
        // fields left null do not overwrite stored values.
        assertEquals(1, documentTemplateService.updateDocumentTemplate(example, template(null, "请示报告", null)));
        assertEquals("f2", documentTemplateService.selectOneDocumentTemplate(template(orgId, "请示报告", null)).getFlowId());
        // Deleting by org and the new title removes that one row, which leaves flow f2 with no
        // templates.
        assertEquals(1, documentTemplateService.deleteDocumentTemplate(template(orgId, "请示报告", null)));
        assertEquals(List.of(), documentTemplateService.getDocumentTemplateListByFlowId(orgId, "f2"));
    }
}
