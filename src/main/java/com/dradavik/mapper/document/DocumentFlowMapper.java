/*
 * Queries document_flow for admin lists, user-visible lists and cross-organization lists, each
 * returning maps keyed by the aliases in SELECT_FLOW. The constants are spliced into each @Select
 * at compile time, so their spacing and parentheses are part of every statement.
 */
package com.dradavik.mapper.document;

import com.dradavik.bean.document.DocumentFlow;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface DocumentFlowMapper extends Mapper<DocumentFlow> {
    /**
     * Ends with a space so the WHERE appended after it does not run into document_flow.
     */
    String SELECT_FLOW = "SELECT flow_id AS flowId, flow_name AS flowName, flow_type AS flowType, form_id AS formId, status, "
            + "create_time AS createTime, create_user AS createUser, org_id AS orgId FROM document_flow ";
    /**
     * 按用户、部门或行政级别判断权限
     */
    String MY_PRIV = " AND (FIND_IN_SET(#{accountId}, user_priv) OR FIND_IN_SET(#{deptId}, dept_priv) OR FIND_IN_SET(#{levelId}, level_priv))";

    /**
     * No status filter, so inactive flows are listed as well.
     */
    @Select(SELECT_FLOW + "WHERE org_id = #{orgId} ORDER BY id")
    List<Map<String, String>> getAllDocumentFlowListByManage(@Param("orgId") String orgId);

    @Select(SELECT_FLOW + "WHERE org_id = #{orgId} AND status = '1' ORDER BY id")
    List<Map<String, String>> getDocumentFlowList(@Param("orgId") String orgId);

    @Select(SELECT_FLOW + "WHERE org_id = #{orgId} AND status = '1' AND FIND_IN_SET(#{accountId}, manage_user) ORDER BY id")
    List<Map<String, String>> getDocumentFlowInByManage(@Param("orgId") String orgId, @Param("accountId") String accountId);

    /**
     * Returns 0 when the flow id is not present in that organization.
     */
    @Select("SELECT COUNT(*) FROM document_flow WHERE flow_id = #{flowId} AND org_id = #{orgId}")
    int isExist(@Param("flowId") String flowId, @Param("orgId") String orgId);

    /**
     * Flows of other organizations that name the account in user_priv; the variant ending in 1
     * does the same with manage_user. The maps are typed Object here, unlike the other lists.
     */
    @Select(SELECT_FLOW + "WHERE org_id != #{orgId} AND status = '1' AND FIND_IN_SET(#{accountId}, user_priv) ORDER BY id")
    List<Map<String, Object>> getCorssDocumentFlowList(@Param("orgId") String orgId, @Param("accountId") String accountId);

    @Select(SELECT_FLOW + "WHERE org_id != #{orgId} AND status = '1' AND FIND_IN_SET(#{accountId}, manage_user) ORDER BY id")
    List<Map<String, Object>> getCorssDocumentFlowList1(@Param("orgId") String orgId, @Param("accountId") String accountId);

    /**
     * MY_PRIV supplies its own leading space and outer parentheses; without them its ORs would
     * bind with the ANDs and let a privileged row through regardless of organization, status or
     * type. A user passes if the account, department or level id is in the matching list.
     */
    @Select(SELECT_FLOW + "WHERE org_id = #{orgId} AND status = '1' AND flow_type = '1'" + MY_PRIV + " ORDER BY id")
    List<Map<String, String>> getMyDocumentDispatchFlowList(@Param("orgId") String orgId, @Param("accountId") String accountId, @Param("deptId") String deptId, @Param("levelId") String levelId);

    @Select(SELECT_FLOW + "WHERE org_id = #{orgId} AND status = '1' AND flow_type = '2'" + MY_PRIV + " ORDER BY id")
    List<Map<String, String>> getMyDocumentReceiptFlowList(@Param("orgId") String orgId, @Param("accountId") String accountId, @Param("deptId") String deptId, @Param("levelId") String levelId);

    @Select(SELECT_FLOW + "WHERE org_id = #{orgId} AND status = '1'" + MY_PRIV + " ORDER BY id")
    List<Map<String, String>> getMyAllDocumentFlowList(@Param("orgId") String orgId, @Param("accountId") String accountId, @Param("deptId") String deptId, @Param("levelId") String levelId);
}
