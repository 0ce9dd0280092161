/*
 * Deletes an organization's rows from a form data table through JdbcTemplate and returns the
 * affected row count.
 */
package com.dradavik.service.document;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 公文表单数据表（d_ 加表单的 tableName，由表单设计生成，含 org_id 列）
 */
@Service
public class DocumentTableService {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 删除本机构在表单数据表中的数据；表名不能作为参数传入，orgId 是参数
     */
    public int deleteDocumentTableData(String orgId, String tableName) {
        // The name is joined into the SQL text and orgId is bound to the ?: "d_notice" gives
        // DELETE FROM d_notice WHERE org_id = ?.
        return jdbcTemplate.update("DELETE FROM " + tableName + " WHERE org_id = ?", orgId);
    }
}
