/*
 * Turns workflow context into text and HTML for document forms. getXmacroVal maps a macro's JSON
 * type code to a value drawn from the flow, the document record, the account, the session user
 * stored under USER_INFO, or the clock. getDocNumByDocumentFlow fills a flow's number rule from
 * the session user. For SQL-backed controls, getSql substitutes braced placeholders, a
 * getXsql...Html method runs the query on the system or an external database, convertList flattens
 * the result, and getXsqlToTableHtml or getXsqlToSelectHtml renders it. Both renderers rely on
 * convertList putting the column-label array first.
 */
package com.dradavik.service.document;

import com.alibaba.fastjson.JSONObject;
import com.dradavik.bean.account.Account;
import com.dradavik.bean.account.UnitDept;
import com.dradavik.bean.account.UserInfo;
import com.dradavik.bean.account.UserLevel;
import com.dradavik.bean.document.DocumentFlow;
import com.dradavik.bean.document.DocumentList;
import com.dradavik.bean.document.DocumentProcess;
import com.dradavik.bean.document.DocumentRunProcess;
import com.dradavik.bean.sys.SysDbSource;
import com.dradavik.service.account.UnitDeptService;
import com.dradavik.service.account.UserInfoService;
import com.dradavik.service.account.UserLevelService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.core136.common.utils.SysTools;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service
public class DocumentUnitsService {
    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private UnitDeptService unitDeptService;
    @Autowired
    private UserLevelService userLevelService;
    /**
     * Pooled connection used when a data source's type is "sys"; the other types open their own
     * JDBC connection per call.
     */
    @Autowired
    private DataSource dataSource;

    /**
     * 宏控件取值处理器
     */
    public String getXmacroVal(HttpServletRequest request, String modelJsonStr, Account account, DocumentFlow documentFlow, DocumentList documentList, DocumentProcess documentProcess, DocumentRunProcess documentRunProcess, Map<String, Object> formData) throws Exception {
        // The blank UserInfo and UnitDept act as query probes for the lookup cases; cases that
        // read the session replace userInfo outright.
        UserInfo userInfo = new UserInfo();
        UnitDept unitDept = new UnitDept();
        // Stays empty for a blank model, an unknown type code, or any exception raised inside a
        // case, because each case assigns returnStr only as its last step and the catch below
        // merely prints.
        String returnStr = "";
        try {
            if (StringUtils.isNotBlank(modelJsonStr)) {
                JSONObject modelJson = JSONObject.parseObject(modelJsonStr);
                String type = modelJson.getString("type");
                String format = modelJson.getString("format");
                // A model without a type makes this switch throw NullPointerException, which the
                // catch turns into an empty result.
                switch (type) {
                    // Codes 1 to 3 behave alike: they return the current time in the model's
                    // format string.
                    case "1":
                        returnStr = SysTools.getTime(format);
                        break;
                    case "2":
                        returnStr = SysTools.getTime(format);
                        break;
                    case "3":
                        returnStr = SysTools.getTime(format);
                        break;
                    case "4":
                        returnStr = documentFlow.getFlowName();
                        break;
                    case "5":
                        returnStr = documentList.getId() + "";
                        break;
                    case "6":
                        returnStr = documentList.getRunId();
                        break;
                    case "7":
                        returnStr = documentList.getFlowTitle();
                        break;
                    case "8":
                        returnStr = documentList.getCreateUser();
                        break;
                    case "9":
                        // Looks up the document creator's profile by account id and org, then
                        // returns that user's name.
                        userInfo.setAccountId(documentList.getCreateUser());
                        userInfo.setOrgId(documentList.getOrgId());
                        userInfo = userInfoService.selectOneUserInfo(userInfo);
                        returnStr = userInfo.getUserName();
                        break;
                    case "10":
                        userInfo.setAccountId(documentList.getCreateUser());
                        userInfo.setOrgId(documentList.getOrgId());
                        userInfo = userInfoService.selectOneUserInfo(userInfo);
                        // A second lookup resolves the creator's department from the deptId on the
                        // fetched profile.
                        unitDept.setDeptId(userInfo.getDeptId());
                        unitDept.setOrgId(userInfo.getOrgId());
                        unitDept = unitDeptService.selectOneUnitDept(unitDept);
                        returnStr = unitDept.getDeptName();
                        break;
                    case "11":
                        returnStr = "暂不支持";
                        break;
                    case "12":
                        returnStr = account.getAccountId();
                        break;
                    case "13":
                        // Codes 13 to 16, 18, 24 and 25 take the current user from the session
                        // instead of the database; a missing attribute raises NullPointerException
                        // and so yields an empty result.
                        userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
                        returnStr = userInfo.getUserName();
                        break;
                    case "14":
                        userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
                        unitDept.setDeptId(userInfo.getDeptId());
                        unitDept.setOrgId(userInfo.getOrgId());
                        unitDept = unitDeptService.selectOneUnitDept(unitDept);
                        returnStr = unitDept.getDeptName();
                        break;
                    case "15":
                        userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
                        unitDept.setDeptId(userInfo.getDeptId());
                        unitDept.setOrgId(userInfo.getOrgId());
                        unitDept = unitDeptService.selectOneUnitDept(unitDept);
                        UnitDept parentUnitDept = new UnitDept();
                        // The department's orgLeaveId is used as the deptId of the parent entry,
                        // so the result reads like "Head Office/Finance".
                        parentUnitDept.setDeptId(unitDept.getOrgLeaveId());
                        parentUnitDept.setOrgId(userInfo.getOrgId());
                        parentUnitDept = unitDeptService.selectOneUnitDept(parentUnitDept);
                        returnStr = parentUnitDept.getDeptName() + "/" + unitDept.getDeptName();
                        break;
                    case "16":
                        userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
                        UserLevel userLevel = new UserLevel();
                        // The user's leadLeave value serves as the level id looked up in
                        // UserLevel.
                        userLevel.setLevelId(userInfo.getLeadLeave());
                        userLevel.setOrgId(userInfo.getOrgId());
                        userLevel = userLevelService.selectOne(userLevel);
                        returnStr = userLevel.getLevelName();
                        break;
                    case "17":
                        returnStr = SysTools.getIpAddress(request);
                        break;
                    case "18":
                        userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
                        returnStr = userInfo.getUserName() + " " + SysTools.getTime("yyyy年MM月dd日");
                        break;
                    case "19":
                        // Codes 19 and 20 look the name up from the passed account rather than
                        // from the session.
                        userInfo.setAccountId(account.getAccountId());
                        userInfo.setOrgId(account.getOrgId());
                        userInfo = userInfoService.selectOneUserInfo(userInfo);
                        returnStr = userInfo.getUserName() + " " + SysTools.getTime("HH时mm分ss秒");
                        break;
                    case "20":
                        userInfo.setAccountId(account.getAccountId());
                        userInfo.setOrgId(account.getOrgId());
                        userInfo = userInfoService.selectOneUserInfo(userInfo);
                        returnStr = userInfo.getUserName() + " " + SysTools.getTime("yyyy年MM月dd日 HH时mm分ss秒");
                        break;
                    case "21":
                        // Codes 21 to 23 append the current date, the time, or both to the raw
                        // account id, separated by a space.
                        returnStr = account.getAccountId() + " " + SysTools.getTime("yyyy年MM月dd日");
                        break;
                    case "22":
                        returnStr = account.getAccountId() + " " + SysTools.getTime("HH时mm分ss秒");
                        break;
                    case "23":
                        returnStr = account.getAccountId() + " " + SysTools.getTime("yyyy年MM月dd日 HH时mm分ss秒");
                        break;
                    case "24":
                        userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
                        UserInfo userInfo2 = new UserInfo();
                        // The session user's leadId is resolved as an account in the passed
                        // account's org, and that person's name is returned.
                        userInfo2.setAccountId(userInfo.getLeadId());
                        userInfo2.setOrgId(account.getOrgId());
                        userInfo2 = userInfoService.selectOneUserInfo(userInfo2);
                        returnStr = userInfo2.getUserName();
                        break;
                    case "25":
                        userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
                        returnStr = userInfo.getLeadId();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    /**
     * 按流程的文号规则生成公文编号
     */
    public String getDocNumByDocumentFlow(HttpServletRequest request, DocumentFlow documentFlow) {
        // Requires a USER_INFO session attribute; without it the first getter throws, and nothing
        // in this method catches it.
        UserInfo userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
        UnitDept unitDept = new UnitDept();
        unitDept.setOrgId(userInfo.getOrgId());
        unitDept.setDeptId(userInfo.getDeptId());
        unitDept = unitDeptService.selectOneUnitDept(unitDept);
        UserLevel userLevel = new UserLevel();
        userLevel.setOrgId(userInfo.getOrgId());
        userLevel.setLevelId(userInfo.getLeadLeave());
        userLevel = userLevelService.selectOne(userLevel);
        String docDocumentRule = documentFlow.getDocNumRule();
        // The raw rule first passes through SysTools.getCode with the request, and the bracket
        // tokens below are filled in afterwards.
        docDocumentRule = SysTools.getCode(request, docDocumentRule);
        String deptName = unitDept.getDeptName();
        String userLevelName = userLevel.getLevelName();
        String flowName = documentFlow.getFlowName();
        String userName = userInfo.getUserName();
        // Each token is replaced at every occurrence; quoteReplacement keeps any $ or backslash in
        // a name literal, and defaultString turns a null name into an empty string. A rule reading
        // "[D]-[F]" with dept "Office" and flow "Notice" becomes "Office-Notice".
        docDocumentRule = docDocumentRule.replaceAll("\\[U\\]", Matcher.quoteReplacement(StringUtils.defaultString(userName)));
        docDocumentRule = docDocumentRule.replaceAll("\\[D\\]", Matcher.quoteReplacement(StringUtils.defaultString(deptName)));
        docDocumentRule = docDocumentRule.replaceAll("\\[L\\]", Matcher.quoteReplacement(StringUtils.defaultString(userLevelName)));
        docDocumentRule = docDocumentRule.replaceAll("\\[F\\]", Matcher.quoteReplacement(StringUtils.defaultString(flowName)));
        // [T] takes the current timestamp in yyyy-MM-dd HH:mm:ss form.
        docDocumentRule = docDocumentRule.replaceAll("\\[T\\]", SysTools.getTime("yyyy-MM-dd HH:mm:ss"));
        return docDocumentRule;
    }

    /**
     * 获取表格html
     */
    public String getXsqlByDocumentTableHtml(String eName, SysDbSource sysDbSource, String sql) {
        String returnHtmlString = "";
        try {
            // The source type picks the connection: "sys" borrows from the pooled dataSource,
            // while "mysql", "oracle" and "mssql" load that driver class and connect with the
            // stored link, user name and password. Any other type leaves the result empty.
            if (sysDbSource.getDbSourceType().equals("sys")) {
                // try-with-resources returns the connection on exit, even when the query throws.
                try (Connection connection = dataSource.getConnection()) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    // convertList reads every row and closes the result set before the statement
                    // is closed.
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToTableHtml(resList, eName);
                }
            } else if (sysDbSource.getDbSourceType().equals("mysql")) {
                Class.forName("com.mysql.jdbc.Driver");
                // Each external connection is opened fresh for this single query and closed when
                // the block ends.
                try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToTableHtml(resList, eName);
                }
            } else if (sysDbSource.getDbSourceType().equals("oracle")) {
                Class.forName("oracle.jdbc.driver.OracleDriver");
                try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToTableHtml(resList, eName);
                }
            } else if (sysDbSource.getDbSourceType().equals("mssql")) {
                Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToTableHtml(resList, eName);
                }
            }
        } catch (Exception e) {
            // Driver, connection or SQL errors, including the IllegalStateException from
            // convertList, are printed and an empty string is returned.
            e.printStackTrace();
        }
        return returnHtmlString;
    }

    /**
     * 返回下拉框html
     */
    public String getXsqlByDocumentSelectHtml(String eName, SysDbSource sysDbSource, String sql) {
        String returnHtmlString = "";
        try {
            // Same source selection and error handling as the table variant; only the renderer
            // differs.
            if (sysDbSource.getDbSourceType().equals("sys")) {
                try (Connection connection = dataSource.getConnection()) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToSelectHtml(resList, eName);
                }
            } else if (sysDbSource.getDbSourceType().equals("mysql")) {
                Class.forName("com.mysql.jdbc.Driver");
                try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToSelectHtml(resList, eName);
                }
            } else if (sysDbSource.getDbSourceType().equals("oracle")) {
                Class.forName("oracle.jdbc.driver.OracleDriver");
                try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToSelectHtml(resList, eName);
                }
            } else if (sysDbSource.getDbSourceType().equals("mssql")) {
                Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToSelectHtml(resList, eName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnHtmlString;
    }

    /**
     * 结果集转为列表：首项为列名数组，其余每项为一行数据
     */
    public static List<Object> convertList(ResultSet rs) {
        List<Object> list = new ArrayList<>();
        try {
            ResultSetMetaData md = rs.getMetaData();
            // JDBC columns are 1-based, so label i lands in header slot i-1.
            int columnCount = md.getColumnCount();
            String[] rowDataHead = new String[columnCount];
            for (int i = 1; i <= columnCount; i++) {
                // getColumnLabel returns the SQL alias when one is given, which is how the select
                // renderer finds vkey and val.
                rowDataHead[i - 1] = md.getColumnLabel(i);
            }
            list.add(rowDataHead);
            // An empty result still yields a one-element list holding just the header.
            while (rs.next()) {
                Map<String, Object> rowData = new HashMap<>();
                for (int i = 1; i <= columnCount; i++) {
                    // Rows are keyed by label, so two columns sharing a label collapse into one
                    // entry holding the later column's value.
                    rowData.put(md.getColumnLabel(i), rs.getObject(i));
                }
                list.add(rowData);
            }
        } catch (SQLException e) {
            // SQL failures surface as an unchecked IllegalStateException, and the finally block
            // still closes the result set.
            throw new IllegalStateException(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 处理表格执行
     */
    public String getXsqlToTableHtml(List<Object> resList, String eName) {
        // eName is inserted into the name attribute as given.
        String html = "<table xtype=\"xsql\" name=\"" + eName + "\" class=\"table table-hover table-striped table-bordered\">";
        String[] keyArr = null;
        for (int i = 0; i < resList.size(); i++) {
            // Element 0 must be the header array from convertList; later elements are row maps
            // whose cells are read in header order.
            Object map = resList.get(i);
            if (i == 0) {
                keyArr = (String[]) map;
                String headTr = "<tr>";
                for (int j = 0; j < keyArr.length; j++) {
                    headTr += "<td>" + keyArr[j] + "</td>";
                }
                headTr += "</tr>";
                html += headTr;
            } else {
                Map<String, Object> vmap = (Map<String, Object>) map;
                html += "<tr>";
                for (int k = 0; k < keyArr.length; k++) {
                    // Cell values are HTML-escaped; a null value renders as the text "null"
                    // through String.valueOf.
                    html += "<td>" + HtmlUtils.htmlEscape(String.valueOf(vmap.get(keyArr[k])), "UTF-8") + "</td>";
                }
                html += "</tr>";
            }
        }
        html += "</table>";
        return html;
    }

    /**
     * 处理下拉框
     */
    public String getXsqlToSelectHtml(List<Object> resList, String eName) {
        // Produces one option per result row and no options for an empty result.
        String html = "<select xtype=\"xsqlselect\" name=\"" + eName + "\" class=\"form-control\">";
        for (int i = 0; i < resList.size(); i++) {
            Object map = resList.get(i);
            // The header array is skipped. Each row must carry columns labelled vkey and val:
            // "SELECT id AS vkey, name AS val" gives options such as <option
            // value="1">Draft</option>, and an absent label shows as "null".
            if (i != 0) {
                Map<String, Object> vmap = (Map<String, Object>) map;
                html += "<option value=\"" + HtmlUtils.htmlEscape(String.valueOf(vmap.get("vkey")), "UTF-8") + "\">" + HtmlUtils.htmlEscape(String.valueOf(vmap.get("val")), "UTF-8") + "</option>";
            }
        }
        html += "</select>";
        return html;
    }

    /**
     * 替换公文SQL语句参数
     */
    public String getSql(UserInfo userInfo, DocumentList documentList, Map<String, Object> formData, String sql) {
        List<String> paramList = new ArrayList<>();
        // Lookbehind and lookahead capture the text between braces without the braces, lazily, so
        // "{A} and {B}" yields A and B separately.
        Pattern pattern = Pattern.compile("(?<=\\{)(.+?)(?=\\})");
        Matcher matcher = pattern.matcher(sql);
        while (matcher.find()) {
            // The braces are put back so each entry is the exact token to replace.
            paramList.add("{" + matcher.group() + "}");
        }
        // Duplicates are dropped through a HashSet. The order changes, which does not matter
        // because String.replace swaps every occurrence of a token.
        HashSet<String> paramSet = new HashSet<>(paramList);
        paramList.clear();
        paramList.addAll(paramSet);
        for (int i = 0; i < paramList.size(); i++) {
            if (paramList.get(i).startsWith("{FORM_DATA_")) {
                // For "{FORM_DATA_12}" the split gives "{FORM", "DATA", "12}"; taking part 2 and
                // dropping its trailing brace builds the form key "DATA_12".
                String key = paramList.get(i).split("_")[2];
                key = "DATA_" + key.substring(0, key.length() - 1);
                // 表单值中的反斜杠与单引号需转义，避免破坏SQL字符串；无值时为NULL
                String formValue = String.valueOf(formData.get(key)).replace("\\", "\\\\").replace("'", "''");
                sql = sql.replace(paramList.get(i), formData.get(key) == null ? "NULL" : "'" + formValue + "'");
            } else if (paramList.get(i).equals("{ORG_ID}")) {
                // User-context tokens are put in single quotes as given; tokens matching no branch
                // stay in the SQL unchanged.
                sql = sql.replace(paramList.get(i), "'" + userInfo.getOrgId() + "'");
            } else if (paramList.get(i).equals("{ACCOUNT_ID}")) {
                sql = sql.replace(paramList.get(i), "'" + userInfo.getAccountId() + "'");
            } else if (paramList.get(i).equals("{DEPT_ID}")) {
                sql = sql.replace(paramList.get(i), "'" + userInfo.getDeptId() + "'");
            } else if (paramList.get(i).equals("{RUN_ID}")) {
                // {RUN_ID} takes the document record's id, while {BPM_RUN_ID} takes its runId.
                sql = sql.replace(paramList.get(i), "'" + documentList.getId() + "'");
            } else if (paramList.get(i).equals("{BPM_RUN_ID}")) {
                sql = sql.replace(paramList.get(i), "'" + documentList.getRunId() + "'");
            }
        }
        return sql;
    }
}
