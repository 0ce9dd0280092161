/*
 * Checks the form cache, which is kept as files under documentCachePath in one folder per flow and
 * process. The tests build the cache in a batch from database forms, read all six parts back, and
 * update a single part. They also check refusal of flow or process ids that lead out of the root,
 * and of a read for a process whose cache is incomplete. Each test instance uses its own org and
 * flow id.
 */
package com.dradavik.service.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.dradavik.bean.account.Account;
import com.dradavik.bean.document.DocumentForm;
import com.dradavik.bean.document.DocumentProcess;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.core136.common.utils.SysTools;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class DocumentFormCacheServiceTest {
    @Autowired
    private DocumentFormCacheService documentFormCacheService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final String orgId = SysTools.getGUID();
    private final String flowId = SysTools.getGUID();

    private static DocumentProcess process(String flowId, String processId) {
        DocumentProcess documentProcess = new DocumentProcess();
        documentProcess.setFlowId(flowId);
        documentProcess.setProcessId(processId);
        return documentProcess;
    }

    /**
     * Seeds a form whose six code columns hold recognisable values such as form1.html and
     * form1.mjs, plus a process under the test's flow, so each cached file can be traced back to
     * its column.
     */
    private void formAndStep(String formId, String processId) {
        jdbcTemplate.update("INSERT INTO document_form (form_id, html_code, script, style, mobile_html_code, mobile_script, mobile_style, org_id) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", formId, formId + ".html", formId + ".js", formId + ".css", formId + ".mhtml", formId + ".mjs", formId + ".mcss", orgId);
        jdbcTemplate.update("INSERT INTO document_process (process_id, flow_id, org_id) VALUES (?, ?, ?)", processId, flowId, orgId);
    }

    @Test
    void buildsReadsAndUpdatesTheCache() throws IOException {
        formAndStep("form1", "p1");
        formAndStep("form2", "p2");
        Account account = new Account();
        account.setOrgId(orgId);
        // Each JSON element pairs a form with the process whose cache it fills.
        documentFormCacheService.batchUpdateFormCache(account, JSONArray.parseArray(
                "[{\"formId\":\"form1\",\"processId\":\"p1\"},{\"formId\":\"form2\",\"processId\":\"p2\"}]"));
        DocumentForm cached = documentFormCacheService.getDocumentFormCacheFile(process(flowId, "p2"));
        assertEquals(List.of("form2.html", "form2.js", "form2.css", "form2.mhtml", "form2.mjs", "form2.mcss"), List.of(cached.getHtmlCode(),
                cached.getScript(), cached.getStyle(), cached.getMobileHtmlCode(), cached.getMobileScript(), cached.getMobileStyle()));

        DocumentProcess p1 = process(flowId, "p1");
        // Replacing the style part must leave p1's other five parts as built.
        documentFormCacheService.updateStyleCache(p1, "b{}");
        assertEquals(List.of("form1.html", "form1.js", "b{}", "form1.mhtml", "form1.mjs", "form1.mcss"), List.of(documentFormCacheService.getHtmlCache(p1),
                documentFormCacheService.getScriptCache(p1), documentFormCacheService.getStyleCache(p1), documentFormCacheService.getMobileHtmlCache(p1),
                documentFormCacheService.getMobileScriptCache(p1), documentFormCacheService.getMobileStyleCache(p1)));
    }

    @Test
    void refusesPathsOutsideTheRootAndPartialCaches() throws IOException {
        File root = new File(documentFormCacheService.documentCachePath);
        // The flow id climbs out of the root into a sibling folder whose path text begins with the
        // root's path, so only a check on whole path components refuses it. The write must throw
        // and create nothing.
        DocumentProcess sibling = process("../" + root.getName() + "-evil", "p1");
        assertThrows(IOException.class, () -> documentFormCacheService.updateHtmlCache(sibling, "x"));
        assertFalse(new File(root.getParentFile(), root.getName() + "-evil").exists());
        // Reads are refused the same way when the ids lead outside the root.
        assertThrows(IOException.class, () -> documentFormCacheService.getHtmlCache(process("..", "..")));

        DocumentProcess partial = process(flowId, "p3");
        // Writing one part alone is allowed and lands at <flow>/<process>/mform.js, but reading
        // that process's whole cache must then fail because the other parts were never written.
        documentFormCacheService.updateMobileScriptCache(partial, "m");
        assertTrue(new File(root, flowId + "/p3/mform.js").exists());
        assertThrows(IOException.class, () -> documentFormCacheService.getDocumentFormCacheFile(partial));
    }
}
