/*
 * Runs the document and BPM unit services side by side on the same inputs and expects the same
 * output from both: macro values, document numbers, SQL-built HTML tables and select lists, SQL
 * placeholder filling and business SQL execution. Each test instance draws a fresh org id. signIn
 * seeds two users, two departments and three levels under that org, stores the test's UserInfo in
 * the mock session, and fills the flow and list beans. Every query the services make can therefore
 * be scoped to rows this test wrote.
 */
package com.dradavik.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavik.bean.account.Account;
import com.dradavik.bean.account.UserInfo;
import com.dradavik.bean.bpm.BpmBusiness;
import com.dradavik.bean.bpm.BpmFlow;
import com.dradavik.bean.bpm.BpmList;
import com.dradavik.bean.document.DocumentFlow;
import com.dradavik.bean.document.DocumentList;
import com.dradavik.bean.sys.SysDbSource;
import com.dradavik.service.bpm.BpmUnitsService;
import com.dradavik.service.document.DocumentUnitsService;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.core136.common.utils.SysTools;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

@SpringBootTest
class UnitsServiceTest {
    @Autowired
    private DocumentUnitsService documentUnitsService;
    @Autowired
    private BpmUnitsService bpmUnitsService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private DataSource dataSource;
    @Value("${spring.datasource.url}")
    private String dbLink;

    /**
     * JUnit builds a new instance for each test method, so each test gets its own org id and never
     * meets rows that other tests or runs left in the database.
     */
    private final String orgId = SysTools.getGUID();
    private final MockHttpServletRequest request = new MockHttpServletRequest();
    private final Account account = new Account();
    private final UserInfo userInfo = new UserInfo();
    private final DocumentFlow documentFlow = new DocumentFlow();
    private final BpmFlow bpmFlow = new BpmFlow();
    private final DocumentList documentList = new DocumentList();
    private final BpmList bpmList = new BpmList();

    @BeforeEach
    void signIn() {
        // u1 (张三) sits in department d1 at level l1 and reports to u2 (李四) in d0; the expected
        // macro values below are traced from these rows.
        jdbcTemplate.update("INSERT INTO user_info (account_id, user_name, dept_id, lead_leave, lead_id, org_id) VALUES "
                + "('u1', '张三', 'd1', 'l1', 'u2', ?), ('u2', '李四', 'd0', 'l1', NULL, ?)", orgId, orgId);
        // d0 总部 is the parent of d1 办公室, which yields the department path 总部/办公室.
        jdbcTemplate.update("INSERT INTO unit_dept (dept_id, dept_name, org_leave_id, org_id) VALUES ('d1', '办公室', 'd0', ?), ('d0', '总部', NULL, ?)", orgId, orgId);
        // The third level name holds <, & and >, so the HTML tests can check escaping.
        jdbcTemplate.update("INSERT INTO user_level (level_id, level_name, org_id) VALUES ('l1', '科员', ?), ('l2', '科长', ?), ('l3', '研发<R&D>', ?)", orgId, orgId, orgId);
        userInfo.setAccountId("u1");
        userInfo.setUserName("张三");
        userInfo.setDeptId("d1");
        userInfo.setLeadLeave("l1");
        userInfo.setLeadId("u2");
        userInfo.setOrgId(orgId);
        // The session keeps this same object, so a later change to userInfo inside a test is what
        // the services see, as the 科长 check relies on.
        request.getSession().setAttribute("USER_INFO", userInfo);
        account.setAccountId("u1");
        account.setOrgId(orgId);
        documentFlow.setFlowName("发文");
        documentFlow.setDocNumRule("[F][Y]-[M]第[U]号[D][L]");
        bpmFlow.setFlowName("发文");
        bpmFlow.setDocNumRule(documentFlow.getDocNumRule());
        documentList.setId(7);
        documentList.setRunId("R1");
        documentList.setFlowTitle("通知");
        documentList.setCreateUser("u2");
        documentList.setOrgId(orgId);
        bpmList.setId(7);
        bpmList.setRunId("R1");
        bpmList.setFlowTitle("通知");
        bpmList.setCreateUser("u2");
        bpmList.setCreateTime("2026-01-02");
        bpmList.setAttach("a1");
        bpmList.setOrgId(orgId);
    }

    /**
     * Runs one macro model through both services with the same account, flow and list. Each result
     * must match the regular expression in full, since String.matches anchors at both ends, and
     * the model is used as the failure message.
     */
    private void assertMacro(String expected, String model) throws Exception {
        assertTrue(documentUnitsService.getXmacroVal(request, model, account, documentFlow, documentList, null, null, null).matches(expected), model);
        assertTrue(bpmUnitsService.getXmacroVal(request, model, account, bpmFlow, bpmList, null, null, null).matches(expected), model);
    }

    private void assertMacro(String expected, int type) throws Exception {
        // Builds the JSON model the services take, with the type number as a string and a fixed
        // yyyy format, so types that use the format give a four-digit year.
        assertMacro(expected, "{\"type\":\"" + type + "\",\"format\":\"yyyy\"}");
    }

    @Test
    void macroValuesByType() throws Exception {
        String[] expected = {"\\d{4}", "\\d{4}", "\\d{4}", "发文", "7", "R1", "通知", "u2", "李四", "总部", "暂不支持", "u1", "张三", "办公室",
            "总部/办公室", "科员", "127.0.0.1", "张三 \\d{4}年\\d\\d月\\d\\d日", "张三 \\d\\d时\\d\\d分\\d\\d秒", "张三 \\d{4}年\\d\\d月\\d\\d日 \\d\\d时\\d\\d分\\d\\d秒",
            "u1 \\d{4}年\\d\\d月\\d\\d日", "u1 \\d\\d时\\d\\d分\\d\\d秒", "u1 \\d{4}年\\d\\d月\\d\\d日 \\d\\d时\\d\\d分\\d\\d秒", "李四", "u2"};
        for (int type = 1; type <= expected.length; type++) {
            assertMacro(expected[type - 1], type);
        }
        // With this header set, type 17 must return the first forwarded address instead of the
        // remote address.
        request.addHeader("X-Forwarded-For", "192.0.2.7, 198.51.100.1");
        assertMacro("192\\.0\\.2\\.7", 17);
        // Type 26 lies past the known types, and an empty model is given too; both must produce an
        // empty string instead of failing.
        assertMacro("", 26);
        assertMacro("", "");
        // Changing the level on the session object moves type 16 from 科员 (l1) to 科长 (l2).
        userInfo.setLeadLeave("l2");
        assertMacro("科长", 16);
    }

    @Test
    void docNumbersFromTheFlowRule() {
        // [F] becomes 发文, [Y]-[M] the year and month, [U] the user name 张三, [D] the department 办公室
        // and [L] the level 科员, while the rest of the rule stays as written.
        String expected = "发文" + SysTools.getTime("yyyy-MM") + "第张三号办公室科员";
        assertEquals(expected, documentUnitsService.getDocNumByDocumentFlow(request, documentFlow));
        assertEquals(expected, bpmUnitsService.getDocNumByBpmFlow(request, bpmFlow));
        // A rule made of [T] alone must give a full date and time in yyyy-MM-dd HH:mm:ss form.
        bpmFlow.setDocNumRule("[T]");
        assertTrue(bpmUnitsService.getDocNumByBpmFlow(request, bpmFlow).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /**
     * Every source built here points at the test's own database link, so the "sys", "mysql",
     * "oracle" and "mssql" types all reach the same rows and must give the same HTML.
     */
    private SysDbSource source(String type) {
        SysDbSource sysDbSource = new SysDbSource();
        sysDbSource.setDbSourceType(type);
        sysDbSource.setDbLink(dbLink);
        sysDbSource.setDbUserName("root");
        sysDbSource.setDbPassWord("");
        return sysDbSource;
    }

    @Test
    void xsqlHtmlOnEachSourceType() {
        // Ordering by id returns the rows in the order signIn inserted them: l1, l2, l3.
        String sql = "SELECT level_id AS vkey, level_name AS val FROM user_level WHERE org_id = '" + orgId + "' ORDER BY id";
        // The table's first row carries the column labels, and cell text is HTML-escaped, so
        // 研发<R&D> appears as 研发&lt;R&amp;D&gt;. In the select, the first column becomes the option
        // value and the second becomes its text.
        String table = "<table xtype=\"xsql\" name=\"levels\" class=\"table table-hover table-striped table-bordered\"><tr><td>vkey</td><td>val</td></tr>"
                + "<tr><td>l1</td><td>科员</td></tr><tr><td>l2</td><td>科长</td></tr><tr><td>l3</td><td>研发&lt;R&amp;D&gt;</td></tr></table>";
        String select = "<select xtype=\"xsqlselect\" name=\"levels\" class=\"form-control\"><option value=\"l1\">科员</option><option value=\"l2\">科长</option><option value=\"l3\">研发&lt;R&amp;D&gt;</option></select>";
        for (String type : new String[] {"sys", "mysql", "oracle", "mssql"}) {
            assertEquals(table, documentUnitsService.getXsqlByDocumentTableHtml("levels", source(type), sql), type);
            assertEquals(select, documentUnitsService.getXsqlByDocumentSelectHtml("levels", source(type), sql), type);
            assertEquals(table, bpmUnitsService.getXsqlByBpmTableHtml("levels", source(type), sql), type);
            assertEquals(select, bpmUnitsService.getXsqlByBpmSelectHtml("levels", source(type), sql), type);
        }
        // An unknown source type and a failing query must both give an empty string, not an
        // exception.
        assertEquals("", documentUnitsService.getXsqlByDocumentTableHtml("levels", source("db2"), sql));
        assertEquals("", bpmUnitsService.getXsqlByBpmSelectHtml("levels", source("sys"), "SELECT * FROM no_such_table"));
    }

    /**
     * Each failing query must still hand back its pooled connection. The four HTML builders return
     * an empty string on error. executeBpmBusiness, run with a business bound to the "sys" source
     * row, lets the SQLException out. After all five calls, the Hikari pool must report no active
     * connections.
     */
    @Test
    void failedQueriesGiveBackTheirConnection() throws Exception {
        String sql = "SELECT * FROM no_such_table";
        assertEquals("", documentUnitsService.getXsqlByDocumentTableHtml("t", source("sys"), sql));
        assertEquals("", documentUnitsService.getXsqlByDocumentSelectHtml("t", source("sys"), sql));
        assertEquals("", bpmUnitsService.getXsqlByBpmTableHtml("t", source("sys"), sql));
        assertEquals("", bpmUnitsService.getXsqlByBpmSelectHtml("t", source("sys"), sql));
        jdbcTemplate.update("INSERT INTO sys_db_source (db_source_id, db_source_type, org_id) VALUES ('s-sys', 'sys', ?)", orgId);
        BpmBusiness bpmBusiness = new BpmBusiness();
        bpmBusiness.setOrgId(orgId);
        bpmBusiness.setDbSourceId("s-sys");
        bpmBusiness.setSqlStr("DELETE FROM no_such_table");
        assertThrows(SQLException.class, () -> bpmUnitsService.executeBpmBusiness(userInfo, bpmList, Map.of(), bpmBusiness));
        // The cast holds only while the context's DataSource is a Hikari pool, which is Spring
        // Boot's default.
        assertEquals(0, ((HikariDataSource) dataSource).getHikariPoolMXBean().getActiveConnections());
    }

    @Test
    void sqlParametersFilledIn() {
        // DATA_1 holds a single quote and DATA_12 shares its prefix, so this checks that quotes
        // are doubled and that {FORM_DATA_1} does not eat into {FORM_DATA_12}.
        Map<String, Object> formData = Map.of("DATA_1", "O'Neil", "DATA_12", "x");
        String sql = "{FORM_DATA_1},{FORM_DATA_12},{ORG_ID},{ACCOUNT_ID},{DEPT_ID},{RUN_ID},{BPM_RUN_ID},{FORM_DATA_1}";
        // Each known placeholder becomes a quoted literal. {RUN_ID} takes the list id 7,
        // {BPM_RUN_ID} takes the run id R1, and a placeholder used twice is filled both times.
        String filled = "'O''Neil','x','" + orgId + "','u1','d1','7','R1','O''Neil'";
        assertEquals(filled, documentUnitsService.getSql(userInfo, documentList, formData, sql));
        String bpm = ",{BPM_CREATE_TIME},{BPM_CREATE_USER},{BPM_ATTACH},{OTHER}";
        // The BPM filler also fills the create time, creator and attach placeholders, and it
        // leaves an unknown one such as {OTHER} as written.
        assertEquals(filled + ",'2026-01-02','u2','a1',{OTHER}", bpmUnitsService.getSql(userInfo, bpmList, formData, sql + bpm));
        BpmBusiness bpmBusiness = new BpmBusiness();
        bpmBusiness.setSqlStr(sql + bpm);
        // Filling through a business record leaves {BPM_ATTACH} as written while the other BPM
        // placeholders are filled.
        assertEquals(filled + ",'2026-01-02','u2',{BPM_ATTACH},{OTHER}", bpmUnitsService.getSqlByBusiness(userInfo, bpmList, formData, bpmBusiness));
        // In Java source "C:\\docs\\" is C:\docs\ with single backslashes. Running the filled
        // SELECT and reading the cell back checks that they pass through the quoting unchanged.
        Map<String, Object> folder = Map.of("DATA_1", "C:\\docs\\");
        String html = "<tr><td>C:\\docs\\</td></tr></table>";
        assertTrue(documentUnitsService.getXsqlByDocumentTableHtml("p", source("sys"), documentUnitsService.getSql(userInfo, documentList, folder, "SELECT {FORM_DATA_1} AS p")).endsWith(html));
        assertTrue(bpmUnitsService.getXsqlByBpmTableHtml("p", source("mysql"), bpmUnitsService.getSql(userInfo, bpmList, folder, "SELECT {FORM_DATA_1} AS p")).endsWith(html));
    }

    /**
     * Registers one sys_db_source row per type, all pointing at the test's database, and runs an
     * INSERT through each. The form value mixes a quote, a comma and backslashes, and exactly four
     * rows holding it unchanged must land in document_template.
     */
    @Test
    void businessSqlRunsOnItsSource() throws Exception {
        Map<String, Object> formData = Map.of("DATA_1", "O'Neil, C:\\docs\\");
        for (String type : new String[] {"sys", "mysql", "oracle", "mssql"}) {
            jdbcTemplate.update("INSERT INTO sys_db_source (db_source_id, db_source_type, db_link, db_user_name, db_pass_word, org_id) VALUES (?, ?, ?, 'root', '', ?)",
                    "s-" + type, type, dbLink, orgId);
            BpmBusiness bpmBusiness = new BpmBusiness();
            bpmBusiness.setOrgId(orgId);
            bpmBusiness.setDbSourceId("s-" + type);
            // {ORG_ID} ties each inserted row to this test's org, and the final count filters on
            // that org.
            bpmBusiness.setSqlStr("INSERT INTO document_template (title, flow_id, org_id) VALUES ({FORM_DATA_1}, '" + type + "', {ORG_ID})");
            bpmUnitsService.executeBpmBusiness(userInfo, bpmList, formData, bpmBusiness);
        }
        assertEquals(4, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM document_template WHERE org_id = ? AND title = ?", Integer.class, orgId, formData.get("DATA_1")));
    }
}
