/*
 * Exercises the document flow service: saving and changing flows, the lists a user may see through
 * manager, user, department or level rights, the lists that reach into other orgs, cloning a flow
 * with its steps, XML export, and clearing a flow's run data. Every flow gets a fresh GUID id and
 * each test instance a fresh org and user, so the lists only see this test's rows. Flows in
 * another org, or with status "0", are planted to show what each filter drops. Steps are document
 * processes whose nextPrcs holds a comma list of the process ids that follow.
 */
package com.dradavik.service.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavik.bean.account.Account;
import com.dradavik.bean.document.DocumentFlow;
import com.dradavik.bean.document.DocumentProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.core136.common.retdataunit.RetDataTools;
import org.core136.common.utils.SysTools;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

import tk.mybatis.mapper.entity.Example;

@SpringBootTest
class DocumentFlowServiceTest {
    @Autowired
    private DocumentFlowService documentFlowService;
    @Autowired
    private DocumentProcessService documentProcessService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final String orgId = SysTools.getGUID();
    private final String user = SysTools.getGUID();

    /**
     * Each call draws a new flow id; type and status are strings, and the checks below treat
     * status "0" as a stopped flow.
     */
    private DocumentFlow flow(String orgId, String name, String type, String status) {
        DocumentFlow documentFlow = new DocumentFlow();
        documentFlow.setFlowId(SysTools.getGUID());
        documentFlow.setFlowName(name);
        documentFlow.setFlowType(type);
        documentFlow.setStatus(status);
        documentFlow.setOrgId(orgId);
        return documentFlow;
    }

    private DocumentFlow insert(DocumentFlow documentFlow) {
        documentFlowService.insertDocumentFlow(documentFlow);
        return documentFlow;
    }

    /**
     * Adds one step and copies the flow's id and org onto it, so listing steps by flow finds it.
     */
    private void step(DocumentFlow documentFlow, String processId, String nextPrcs) {
        DocumentProcess documentProcess = new DocumentProcess();
        documentProcess.setProcessId(processId);
        documentProcess.setNextPrcs(nextPrcs);
        documentProcess.setFlowId(documentFlow.getFlowId());
        documentProcess.setOrgId(documentFlow.getOrgId());
        documentProcessService.insertDocumentProcess(documentProcess);
    }

    /**
     * Lists a flow's steps by flow id and org; the clone test relies on them coming back in
     * insertion order.
     */
    private List<DocumentProcess> steps(DocumentFlow documentFlow) {
        DocumentProcess documentProcess = new DocumentProcess();
        documentProcess.setFlowId(documentFlow.getFlowId());
        documentProcess.setOrgId(documentFlow.getOrgId());
        return documentProcessService.getDocumentProcessesList(documentProcess);
    }

    private static List<Object> names(List<? extends Map<String, ?>> list) {
        List<Object> names = new ArrayList<>();
        list.forEach(map -> names.add(map.get("flowName")));
        return names;
    }

    @Test
    void addChangeFindCountListDelete() {
        DocumentFlow documentFlow = insert(flow(orgId, "收文", "2", "1"));
        insert(flow(orgId, "发文", "1", "1"));
        Example example = new Example(DocumentFlow.class);
        // The example matches org and flow id together, and the change record sets only the name,
        // so exactly one row is renamed.
        example.createCriteria().andEqualTo("orgId", orgId).andEqualTo("flowId", documentFlow.getFlowId());
        DocumentFlow change = new DocumentFlow();
        change.setFlowName("收文登记");
        assertEquals(1, documentFlowService.updateDocumentFlow(example, change));
        // This key carries the flow id alone.
        DocumentFlow key = new DocumentFlow();
        key.setFlowId(documentFlow.getFlowId());
        assertEquals("收文登记", documentFlowService.selectOneDocumentFlow(key).getFlowName());
        DocumentFlow org = new DocumentFlow();
        org.setOrgId(orgId);
        assertEquals(2, documentFlowService.getDocumentFlowCount(org));
        assertEquals(2, documentFlowService.getAllDocumentFlowList(org).size());
        assertEquals(1, documentFlowService.deleteDocumentFlow(key));
        assertEquals(1, documentFlowService.getDocumentFlowCount(org));
    }

    @Test
    void listsByRoleKeepToTheOrg() {
        DocumentFlow managed = flow(orgId, "managed", "1", "1");
        managed.setManageUser("x," + user);
        insert(managed);
        insert(flow(orgId, "plain", "1", "1"));
        insert(flow(orgId, "stopped", "1", "0"));
        DocumentFlow other = flow(SysTools.getGUID(), "other", "1", "1");
        other.setManageUser(user);
        insert(other);
        // The manager list returns every flow in the org, including the stopped one, while
        // getDocumentFlowList leaves out status "0". getDocumentFlowInByManage finds the user
        // inside the comma list "x,<user>", and it skips the other org's flow even though the user
        // manages it.
        assertEquals(List.of("managed", "plain", "stopped"), names(documentFlowService.getAllDocumentFlowListByManage(orgId)));
        assertEquals(List.of("managed", "plain"), names(documentFlowService.getDocumentFlowList(orgId)));
        assertEquals(List.of("managed"), names(documentFlowService.getDocumentFlowInByManage(orgId, user)));
        // isExist counts a flow only within the given org, so the other org's flow counts 0.
        assertEquals(1, documentFlowService.isExist(managed.getFlowId(), orgId));
        assertEquals(0, documentFlowService.isExist(other.getFlowId(), orgId));
    }

    @Test
    void crossUnitListsTakeOtherOrgs() {
        String otherOrg = SysTools.getGUID();
        DocumentFlow own = flow(orgId, "own", "1", "1");
        own.setUserPriv(user);
        own.setManageUser(user);
        insert(own);
        DocumentFlow used = flow(otherOrg, "used", "1", "1");
        used.setUserPriv("y," + user);
        insert(used);
        DocumentFlow managed = flow(otherOrg, "managed", "1", "1");
        managed.setManageUser(user);
        insert(managed);
        DocumentFlow stopped = flow(otherOrg, "stopped", "1", "0");
        stopped.setUserPriv(user);
        insert(stopped);
        // The cross-org lists look only at orgs other than the caller's. The first takes enabled
        // flows in which the user has use rights, so own (same org) and stopped are dropped; the
        // second takes flows the user manages.
        assertEquals(List.of("used"), names(documentFlowService.getCorssDocumentFlowList(orgId, user)));
        assertEquals(List.of("managed"), names(documentFlowService.getCorssDocumentFlowList1(orgId, user)));
    }

    @Test
    void myFlowsByUserDeptOrLevel() {
        DocumentFlow byUser = flow(orgId, "byUser", "1", "1");
        byUser.setUserPriv("a," + user);
        insert(byUser);
        DocumentFlow byDept = flow(orgId, "byDept", "2", "1");
        byDept.setDeptPriv("d1,d2");
        insert(byDept);
        DocumentFlow byLevel = flow(orgId, "byLevel", "1", "1");
        byLevel.setLevelPriv("l1");
        insert(byLevel);
        DocumentFlow none = flow(orgId, "none", "1", "1");
        none.setUserPriv("a");
        insert(none);
        DocumentFlow stopped = flow(orgId, "stopped", "2", "0");
        stopped.setDeptPriv("d2");
        insert(stopped);
        // Dispatch lists take type "1" and receipt lists take type "2". A flow qualifies when the
        // user id, department d2 or level l1 appears in its user, department or level rights, so
        // none (rights "a" only) and stopped are dropped.
        assertEquals(List.of("byUser", "byLevel"), names(documentFlowService.getMyDocumentDispatchFlowList(orgId, user, "d2", "l1")));
        assertEquals(List.of("byDept"), names(documentFlowService.getMyDocumentReceiptFlowList(orgId, user, "d2", "l1")));
        // With level l9, byLevel no longer qualifies, and a different org yields an empty list.
        assertEquals(List.of("byUser", "byDept"), names(documentFlowService.getMyAllDocumentFlowList(orgId, user, "d2", "l9")));
        assertEquals(List.of(), names(documentFlowService.getMyAllDocumentFlowList(SysTools.getGUID(), user, "d2", "l1")));
    }

    @Test
    void cloneRewritesStepsToTheNewIds() {
        DocumentFlow source = insert(flow(orgId, "发文", "1", "1"));
        // The empty entry between the two commas checks that blank ids are skipped when the list
        // is rewritten.
        step(source, "p1", "p2,,p3");
        step(source, "p2", "p3");
        step(source, "p3", null);
        Account account = new Account();
        account.setAccountId(user);
        assertEquals(RetDataTools.OK, documentFlowService.cloneDocumentFlow(account, source).getStatus());
        // Selecting by source after the clone returns the copy, so the test expects the clone to
        // write the new flow's values back onto the object passed in.
        DocumentFlow copy = documentFlowService.selectOneDocumentFlow(source);
        assertTrue(copy.getFlowName().startsWith("发文-副本"));
        assertEquals(user, copy.getCreateUser());
        List<DocumentProcess> copied = steps(copy);
        assertEquals(3, copied.size());
        // The copies come back in the order p1, p2, p3, so entries 1 and 2 supply the new ids.
        // p1's "p2,,p3" must become "<new p2>,<new p3>", and a null nextPrcs must stay null.
        String p2 = copied.get(1).getProcessId();
        String p3 = copied.get(2).getProcessId();
        assertEquals(p2 + "," + p3, copied.get(0).getNextPrcs());
        assertEquals(p3, copied.get(1).getNextPrcs());
        assertEquals(null, copied.get(2).getNextPrcs());
        // The original flow, still found by its unchanged name, keeps its own three steps.
        assertEquals(3, steps(documentFlowService.selectOneDocumentFlow(flowWithName(orgId, "发文"))).size());
    }

    private static DocumentFlow flowWithName(String orgId, String name) {
        DocumentFlow documentFlow = new DocumentFlow();
        documentFlow.setOrgId(orgId);
        documentFlow.setFlowName(name);
        return documentFlow;
    }

    @Test
    void cloneLeavesNothingWhenAStepFails() {
        DocumentFlow source = insert(flow(orgId, "发文", "1", "1"));
        // Each "a" grows to a 36-character id, which no longer fits the step's next_prcs column.
        step(source, "a", "a,".repeat(100));
        Account account = new Account();
        // The account carries no id; the step insert fails on next_prcs, and the error message
        // must name that column.
        RuntimeException failure = assertThrows(RuntimeException.class, () -> documentFlowService.cloneDocumentFlow(account, source));
        assertTrue(failure.getMessage().contains("next_prcs"), failure.getMessage());
        DocumentFlow org = new DocumentFlow();
        org.setOrgId(orgId);
        // Only the source flow remains, so no copied flow row is left behind after the failure.
        assertEquals(1, documentFlowService.getDocumentFlowCount(org));
    }

    @Test
    void exportsFlowAndStepsAsXml() {
        DocumentFlow documentFlow = insert(flow(orgId, "发文流程", "1", "1"));
        step(documentFlow, "p1", "p2");
        step(documentFlow, "p2", null);
        // The XML wraps the flow and its step list under a documentFlowXml root, with each field
        // as an element such as flowName or nextPrcs.
        String xml = DocumentFlowService.getDocumentFlowXmlString(documentFlow, steps(documentFlow));
        assertTrue(xml.startsWith("<documentFlowXml>"), xml);
        assertTrue(xml.contains("<documentFlow>") && xml.contains("<flowName>发文流程</flowName>"), xml);
        assertTrue(xml.contains("<documentProcessList>") && xml.contains("<nextPrcs>p2</nextPrcs>"), xml);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The download must be sent as an attachment whose header carries the fixed
        // percent-encoded .xml name, and the body must be the same XML as UTF-8 bytes.
        documentFlowService.getDocumentFlowXmlFile(documentFlow, response);
        assertTrue(response.getHeader("Content-Disposition").startsWith("attachment"));
        assertTrue(response.getHeader("Content-Disposition").contains("%E5%8F%91%E6%96%87%E6%B5%81%E7%A8%8B.xml"));
        assertEquals(xml, new String(response.getContentAsByteArray(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    void clearRemovesTheFlowsDataOnly() {
        // IF NOT EXISTS lets the table outlive a run; the test expects clearing a flow whose form
        // has table_name flow_test to empty d_flow_test.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS d_flow_test (id INT AUTO_INCREMENT PRIMARY KEY, org_id VARCHAR(100))");
        jdbcTemplate.update("INSERT INTO document_form (form_id, table_name, org_id) VALUES ('f1', 'flow_test', ?)", orgId);
        String otherOrg = SysTools.getGUID();
        // Two data rows belong to this org and one to another org; only this org's two may be
        // removed.
        for (String org : new String[] {orgId, orgId, otherOrg}) {
            jdbcTemplate.update("INSERT INTO d_flow_test (org_id) VALUES (?)", org);
        }
        DocumentFlow documentFlow = flow(orgId, "发文", "1", "1");
        documentFlow.setFormId("f1");
        insert(documentFlow);
        step(documentFlow, "p1", null);
        // document_list and document_run_process each get one row for this flow and one for flow
        // "another", and only the first may be removed.
        for (String flowId : new String[] {documentFlow.getFlowId(), "another"}) {
            jdbcTemplate.update("INSERT INTO document_list (flow_id, org_id) VALUES (?, ?)", flowId, orgId);
            jdbcTemplate.update("INSERT INTO document_run_process (flow_id, org_id) VALUES (?, ?)", flowId, orgId);
        }
        assertEquals(RetDataTools.OK, documentFlowService.clearDocumentFlowData(documentFlow, new Account()).getStatus());
        String count = "SELECT COUNT(*) FROM %s WHERE org_id = ?";
        assertEquals(List.of("another"), jdbcTemplate.queryForList("SELECT flow_id FROM document_list WHERE org_id = ?", String.class, orgId));
        assertEquals(List.of("another"), jdbcTemplate.queryForList("SELECT flow_id FROM document_run_process WHERE org_id = ?", String.class, orgId));
        assertEquals(0, jdbcTemplate.queryForObject(String.format(count, "d_flow_test"), Integer.class, orgId));
        assertEquals(1, jdbcTemplate.queryForObject(String.format(count, "d_flow_test"), Integer.class, otherOrg));
        // Clearing keeps the flow itself and its step.
        assertEquals(1, documentFlowService.isExist(documentFlow.getFlowId(), orgId));
        assertEquals(1, steps(documentFlow).size());

        // A null org id or a blank flow id is refused with NOT_OK.
        DocumentFlow noOrg = flow(null, "发文", "1", "1");
        assertEquals(RetDataTools.NOT_OK, documentFlowService.clearDocumentFlowData(noOrg, new Account()).getStatus());
        DocumentFlow noFlowId = flow(orgId, "发文", "1", "1");
        noFlowId.setFlowId(" ");
        assertEquals(RetDataTools.NOT_OK, documentFlowService.clearDocumentFlowData(noFlowId, new Account()).getStatus());
    }
}
