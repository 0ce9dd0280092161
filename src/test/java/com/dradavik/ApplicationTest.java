/*
 * Boots the full Spring context against the configured database and checks the schema and the
 * wiring. It reads the table list the database reports and requires each of eleven named tables in
 * it. It then looks up six service beans by type and one bean by the name generalTM.
 */
package com.dradavik;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavik.service.bpm.BpmUnitsService;
import com.dradavik.service.document.DocumentEntrustService;
import com.dradavik.service.document.DocumentFlowService;
import com.dradavik.service.document.DocumentFormCacheService;
import com.dradavik.service.document.DocumentTemplateService;
import com.dradavik.service.document.DocumentUnitsService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class ApplicationTest {
    @Autowired
    private ApplicationContext context;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void startsWithTablesAndServices() {
        List<String> tables = jdbcTemplate.queryForList("SHOW TABLES", String.class);
        for (String table : new String[] {"user_info", "unit_dept", "user_level", "sys_db_source", "document_flow", "document_process",
                "document_form", "document_list", "document_run_process", "document_entrust", "document_template"}) {
            // The table name is also the failure message, so the report names any missing table.
            assertTrue(tables.contains(table), table);
        }
        for (Class<?> service : new Class<?>[] {BpmUnitsService.class, DocumentEntrustService.class, DocumentFlowService.class,
                DocumentFormCacheService.class, DocumentTemplateService.class, DocumentUnitsService.class}) {
            // getBean throws when no matching bean exists, so the lookup is itself the check and
            // its result is not used.
            context.getBean(service);
        }
        context.getBean("generalTM");
    }
}
