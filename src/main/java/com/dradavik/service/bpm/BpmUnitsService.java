/*
 * Turns workflow form controls into values and runs the SQL attached to workflow business steps.
 * getXmacroVal reads a control's JSON model and builds a string from one of several places: the
 * flow, the run record, the account argument, the session user or the clock. getDocNumByBpmFlow
 * expands a document-number rule. The xsql methods pick a connection from the data source type,
 * read the query through convertList into a header array plus row maps, and render that list as an
 * HTML table or select. getSql and getSqlByBusiness replace brace tokens with literals quoted by
 * quoteSqlValue, and executeBpmBusiness runs the second one's output as an update against the data
 * source that the business record names.
 */
package com.dradavik.service.bpm;

import com.alibaba.fastjson.JSONObject;
import com.dradavik.bean.account.Account;
import com.dradavik.bean.account.UnitDept;
import com.dradavik.bean.account.UserInfo;
import com.dradavik.bean.account.UserLevel;
import com.dradavik.bean.bpm.BpmBusiness;
import com.dradavik.bean.bpm.BpmFlow;
import com.dradavik.bean.bpm.BpmList;
import com.dradavik.bean.bpm.BpmProcess;
import com.dradavik.bean.bpm.BpmRunProcess;
import com.dradavik.bean.sys.SysDbSource;
import com.dradavik.service.account.UnitDeptService;
import com.dradavik.service.account.UserInfoService;
import com.dradavik.service.account.UserLevelService;
import com.dradavik.service.sys.SysDbSourceService;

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

/**
 * 宏控件服务
 */
@Service
public class BpmUnitsService {
    /**
     * Looks up a user record by account id and org; used to find the creator, the current account
     * and the leader.
     */
    @Autowired
    private UserInfoService userInfoService;


    /**
     * Looks up a department by dept id and org; used to get department names and the parent
     * department.
     */
    @Autowired
    private UnitDeptService unitDeptService;

    /**
     * Resolves a level id and org to a level record, whose name is used as text.
     */
    @Autowired
    private UserLevelService userLevelService;

    /**
     * Resolves the business record's data source id and org to the connection settings used by
     * executeBpmBusiness.
     */
    @Autowired
    private SysDbSourceService sysDbSourceService;

    /**
     * The application's own connection pool, used whenever a data source's type is "sys"; other
     * types open a new DriverManager connection instead.
     */
    @Autowired
    private DataSource dataSource;

    /**
     * 根据宏控件的类型获取对应的值
     *
     * @param request
     * @param modelJsonStr
     * @param account
     * @param bpmFlow
     * @param bpmList
     * @param bpmProcess
     * @param bpmRunProcess
     * @param formData
     * @return
     * @throws Exception
     */
    public String getXmacroVal(HttpServletRequest request, String modelJsonStr, Account account, BpmFlow bpmFlow, BpmList bpmList, BpmProcess bpmProcess, BpmRunProcess bpmRunProcess, Map<String, Object> formData) throws Exception {
        // Empty templates: the cases that query the database fill in only the ids and org, then
        // replace the template with the record that comes back.
        UserInfo userInfo = new UserInfo();
        UnitDept unitDept = new UnitDept();
        // Stays "" when the model is blank, the type matches no case, or any step throws, because
        // the catch below swallows the exception.
        String returnStr = "";
        try {
            if (StringUtils.isNotBlank(modelJsonStr)) {
                // Invalid JSON makes parseObject throw, and the catch turns that into "".
                JSONObject modelJson = JSONObject.parseObject(modelJsonStr);
                String type = modelJson.getString("type");
                // Only types 1 to 3 use this pattern; the other cases ignore it or use fixed
                // patterns.
                String format = modelJson.getString("format");
                // A missing type gives a null string, and switching on null throws a
                // NullPointerException, which the catch turns into "".
                switch (type) {
                    // Types 1 to 3 behave the same way: each returns the current time rendered
                    // with the model's format.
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
                        returnStr = bpmFlow.getFlowName();
                        break;
                    case "5":
                        // Joining with "" turns the id into text, so a null id becomes "null".
                        returnStr = bpmList.getId() + "";
                        break;
                    case "6":
                        returnStr = bpmList.getRunId();
                        break;
                    case "7":
                        returnStr = bpmList.getFlowTitle();
                        break;
                    case "8":
                        returnStr = bpmList.getCreateUser();
                        break;
                    case "9":
                        // The creator is looked up within the run's own org; if no user comes
                        // back, getUserName throws and the result is "".
                        userInfo.setAccountId(bpmList.getCreateUser());
                        userInfo.setOrgId(bpmList.getOrgId());
                        userInfo = userInfoService.selectOneUserInfo(userInfo);
                        returnStr = userInfo.getUserName();
                        break;
                    case "10":
                        userInfo.setAccountId(bpmList.getCreateUser());
                        userInfo.setOrgId(bpmList.getOrgId());
                        userInfo = userInfoService.selectOneUserInfo(userInfo);
                        // Second lookup: the creator's department id and org select the department
                        // whose name is returned.
                        unitDept.setDeptId(userInfo.getDeptId());
                        unitDept.setOrgId(userInfo.getOrgId());
                        unitDept = unitDeptService.selectOneUnitDept(unitDept);
                        returnStr = unitDept.getDeptName();
                        break;
                    case "11":
                        // Type 11 returns this fixed text instead of a value.
                        returnStr = "暂不支持";
                        break;
                    case "12":
                        // Types 12 and 19 to 23 read the account argument, while 13 to 18, 24 and
                        // 25 read the UserInfo stored in the session under "USER_INFO"; if that
                        // attribute is missing or of another type, the case throws and the result
                        // is "".
                        returnStr = account.getAccountId();
                        break;
                    case "13":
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
                        // The parent is found through the department's getOrgLeaveId, so the
                        // result reads parent/child, for example "Head Office/Finance".
                        parentUnitDept.setDeptId(unitDept.getOrgLeaveId());
                        parentUnitDept.setOrgId(userInfo.getOrgId());
                        parentUnitDept = unitDeptService.selectOneUnitDept(parentUnitDept);
                        returnStr = parentUnitDept.getDeptName() + "/" + unitDept.getDeptName();
                        break;
                    case "16":
                        userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
                        UserLevel userLevel = new UserLevel();
                        // getLeadLeave supplies the level id used to fetch the level whose name is
                        // returned.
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
                        // Adds a date in the fixed pattern shown, not in the model's format.
                        returnStr = userInfo.getUserName() + " " + SysTools.getTime("yyyy年MM月dd日");
                        break;
                    case "19":
                        // Unlike type 18, the name comes from a database lookup by the account's
                        // id and org, not from the session.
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
                        // Types 21 to 23 pair the raw account id, not a name, with the date, the
                        // time, or both.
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
                        // The session user's getLeadId is an account id; it is looked up in the
                        // account's org to get the leader's name, while type 25 returns the id
                        // itself.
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
            // The exception is only printed and never rethrown, so this method does not actually
            // throw; callers get "" instead.
            e.printStackTrace();
        }
        return returnStr;
    }

    /**
     * 获取工作流的文号
     *
     * @param request
     * @param bpmFlow
     * @return
     */
    public String getDocNumByBpmFlow(HttpServletRequest request, BpmFlow bpmFlow) {
        // The session must hold a UserInfo under "USER_INFO"; nothing here catches exceptions, so
        // a missing user, department or level throws to the caller.
        UserInfo userInfo = (UserInfo) request.getSession().getAttribute("USER_INFO");
        UnitDept unitDept = new UnitDept();
        unitDept.setOrgId(userInfo.getOrgId());
        unitDept.setDeptId(userInfo.getDeptId());
        unitDept = unitDeptService.selectOneUnitDept(unitDept);
        UserLevel userLevel = new UserLevel();
        userLevel.setOrgId(userInfo.getOrgId());
        userLevel.setLevelId(userInfo.getLeadLeave());
        userLevel = userLevelService.selectOne(userLevel);
        String docBpmRule = bpmFlow.getDocNumRule();
        // SysTools.getCode runs on the rule before the placeholders below, so its output is the
        // text that is scanned for [U], [D], [L], [F] and [T].
        docBpmRule = SysTools.getCode(request, docBpmRule);
        String deptName = unitDept.getDeptName();
        String userLevelName = userLevel.getLevelName();
        String flowName = bpmFlow.getFlowName();
        String userName = userInfo.getUserName();
        // Each placeholder is a regex with escaped brackets. quoteReplacement keeps any $ or \ in
        // a name literal, and defaultString turns a null name into "". For example, "[D]-[U]" with
        // department "Ops" and user "u1" becomes "Ops-u1".
        docBpmRule = docBpmRule.replaceAll("\\[U\\]", Matcher.quoteReplacement(StringUtils.defaultString(userName)));
        docBpmRule = docBpmRule.replaceAll("\\[D\\]", Matcher.quoteReplacement(StringUtils.defaultString(deptName)));
        docBpmRule = docBpmRule.replaceAll("\\[L\\]", Matcher.quoteReplacement(StringUtils.defaultString(userLevelName)));
        docBpmRule = docBpmRule.replaceAll("\\[F\\]", Matcher.quoteReplacement(StringUtils.defaultString(flowName)));
        // The timestamp needs no quoteReplacement because this pattern produces only digits,
        // dashes, colons and a space.
        docBpmRule = docBpmRule.replaceAll("\\[T\\]", SysTools.getTime("yyyy-MM-dd HH:mm:ss"));
        return docBpmRule;
    }

    /**
     * 获取xsql的表格
     *
     * @param eName
     * @param sysDbSource
     * @param sql
     * @return
     */
    public String getXsqlByBpmTableHtml(String eName, SysDbSource sysDbSource, String sql) {
        // Stays "" for an unknown source type or when anything below throws, including a SQL error
        // that convertList wraps.
        String returnHtmlString = "";
        try {
            // A null sysDbSource or a null type throws here; the catch below handles it and the
            // result is "".
            if (sysDbSource.getDbSourceType().equals("sys")) {
                // "sys" takes a connection from the injected pool; try-with-resources releases it
                // even when the query fails.
                try (Connection connection = dataSource.getConnection()) {
                    PreparedStatement preparedStatement = connection.prepareStatement(sql);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    // convertList closes the ResultSet itself before the statement is closed on
                    // the next line.
                    List<Object> resList = convertList(resultSet);
                    preparedStatement.close();
                    returnHtmlString = getXsqlToTableHtml(resList, eName);
                }
            } else if (sysDbSource.getDbSourceType().equals("mysql")) {
                // Loads the named driver class by name; if it is not on the classpath, the
                // ClassNotFoundException is caught and the result is "".
                Class.forName("com.mysql.jdbc.Driver");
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
            e.printStackTrace();
        }
        return returnHtmlString;
    }

    /**
     * 获取xsql的下拉
     *
     * @param eName
     * @param sysDbSource
     * @param sql
     * @return
     */
    public String getXsqlByBpmSelectHtml(String eName, SysDbSource sysDbSource, String sql) {
        // Uses the same connection choice as the table method, and only the renderer differs; a
        // change to this dispatch also applies to the table method and to executeBpmBusiness.
        String returnHtmlString = "";
        try {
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
     * Returns a mixed list: element 0 is a String[] of column labels, and each later element is
     * one row as a HashMap from label to value. A query with no rows still returns a one-element
     * list.
     */
    public static List<Object> convertList(ResultSet rs) {
        List<Object> list = new ArrayList<>();
        try {
            ResultSetMetaData md = rs.getMetaData();// 得到结果集(rs)的结构信息，比如字段数、字段名等
            int columnCount = md.getColumnCount();// 返回此 ResultSet 对象中的列数
            String[] rowDataHead = new String[columnCount];
            // JDBC columns are numbered from 1, so each index is shifted down by one to fill the
            // zero-based header array.
            for (int i = 1; i <= columnCount; i++) {
                // The column label is used rather than the column name, so an alias from AS
                // becomes the key; getXsqlToSelectHtml relies on this for vkey and val.
                rowDataHead[i - 1] = md.getColumnLabel(i);
            }
            list.add(rowDataHead);
            while (rs.next()) {
                Map<String, Object> rowData = new HashMap<>();
                for (int i = 1; i <= columnCount; i++) {
                    // Two columns with the same label share one map key, so the later column's
                    // value overwrites the earlier one while the header still lists both.
                    rowData.put(md.getColumnLabel(i), rs.getObject(i));
                }
                list.add(rowData);
            }
        } catch (SQLException e) {
            // The SQLException is wrapped as an unchecked exception so the signature stays free of
            // it; the xsql callers catch it in their general catch.
            throw new IllegalStateException(e);
        } finally {
            try {
                // The ResultSet is closed whether reading succeeded or not; a failure while
                // closing is only printed and does not replace the list or the exception.
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 将查询结果转换成Table的Html
     *
     * @param resList
     * @param eName
     * @return
     */
    public String getXsqlToTableHtml(List<Object> resList, String eName) {
        // eName goes into the name attribute exactly as given.
        String html = "<table xtype=\"xsql\" name=\"" + eName + "\" class=\"table table-hover table-striped table-bordered\">";
        String[] keyArr = null;
        for (int i = 0; i < resList.size(); i++) {
            Object map = resList.get(i);
            // Precondition: element 0 must be convertList's String[] header, or this cast fails;
            // that header also sets the cell order for every data row.
            if (i == 0) {
                keyArr = (String[]) map;
                String headTr = "<tr>";
                for (int j = 0; j < keyArr.length; j++) {
                    // Header labels are written without escaping, unlike the cell values below.
                    headTr += "<td>" + keyArr[j] + "</td>";
                }
                headTr += "</tr>";
                html += headTr;
            } else {
                Map<String, Object> vmap = (Map<String, Object>) map;
                html += "<tr>";
                for (int k = 0; k < keyArr.length; k++) {
                    // Values are read in header order. A SQL NULL goes through String.valueOf and
                    // shows as the text "null", and htmlEscape turns markup characters such as <
                    // into entities.
                    html += "<td>" + HtmlUtils.htmlEscape(String.valueOf(vmap.get(keyArr[k])), "UTF-8") + "</td>";
                }
                html += "</tr>";
            }
        }
        // An empty list yields only the opening and closing table tags.
        html += "</table>";
        return html;
    }

    /**
     * 将查询结果转换成下拉框的Html
     *
     * @param resList
     * @param eName
     * @return
     */
    public String getXsqlToSelectHtml(List<Object> resList, String eName) {
        // The query must alias its columns exactly as vkey and val, because the map lookup is
        // case-sensitive; a missing column gives the text "null".
        String html = "<select xtype=\"xsqlselect\" name=\"" + eName + "\" class=\"form-control\">";
        for (int i = 0; i < resList.size(); i++) {
            Object map = resList.get(i);
            // Element 0 is the header array and is skipped; each later row becomes one option, in
            // query order.
            if (i != 0) {
                Map<String, Object> vmap = (Map<String, Object>) map;
                html += "<option value=\"" + HtmlUtils.htmlEscape(String.valueOf(vmap.get("vkey")), "UTF-8") + "\">" + HtmlUtils.htmlEscape(String.valueOf(vmap.get("val")), "UTF-8") + "</option>";
            }
        }
        html += "</select>";
        return html;
    }

    /**
     * 将值转为SQL字符串常量，反斜杠与单引号加倍转义；空值转为NULL
     */
    private static String quoteSqlValue(Object value) {
        // For example, it's becomes 'it''s', a\b becomes 'a\\b', the number 7 becomes the quoted
        // string '7', and null becomes an unquoted NULL.
        return value == null ? "NULL" : "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
    }


    /**
     * 替换Sql中的动态参数
     *
     * @param sql
     * @return
     */
    public String getSql(UserInfo userInfo, BpmList bpmList, Map<String, Object> formData, String sql) {
        // Collects the distinct brace tokens and replaces every occurrence of each with a quoted
        // literal; tokens it does not recognise stay in the SQL unchanged.
        List<String> paramList = new ArrayList<>();
        // The lookbehind and lookahead match only the text between braces, and non-greedily, so
        // "{ORG_ID} and {RUN_ID}" yields ORG_ID and RUN_ID; the braces are added back on the next
        // line.
        Pattern pattern = Pattern.compile("(?<=\\{)(.+?)(?=\\})");
        Matcher matcher = pattern.matcher(sql);
        while (matcher.find()) {
            paramList.add("{" + matcher.group() + "}");
        }
        // The set removes duplicate tokens; String.replace already replaces every occurrence, so
        // one pass per token is enough. The set's iteration order is not fixed.
        HashSet<String> paramSet = new HashSet<>(paramList);
        paramList.clear();
        paramList.addAll(paramSet);
        for (int i = 0; i < paramList.size(); i++) {
            if (paramList.get(i).startsWith("{FORM_DATA_")) {
                // For example, "{FORM_DATA_7}" splits on "_" into "{FORM", "DATA" and "7}";
                // dropping the closing brace from piece 2 gives "7", so the form key read is
                // "DATA_7". The part after FORM_DATA_ must contain no further underscore, or a
                // different key is read.
                String key = paramList.get(i).split("_")[2];
                key = "DATA_" + key.substring(0, key.length() - 1);
                // A key missing from formData gives null, which becomes an unquoted NULL.
                sql = sql.replace(paramList.get(i), quoteSqlValue(formData.get(key)));
            } else if (paramList.get(i).equals("{ORG_ID}")) {
                // userInfo supplies the org, account and department ids, so it must be non-null
                // whenever any of these tokens appears.
                sql = sql.replace(paramList.get(i), quoteSqlValue(userInfo.getOrgId()));
            } else if (paramList.get(i).equals("{ACCOUNT_ID}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(userInfo.getAccountId()));
            } else if (paramList.get(i).equals("{DEPT_ID}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(userInfo.getDeptId()));
            } else if (paramList.get(i).equals("{RUN_ID}")) {
                // {RUN_ID} takes the list's id, while {BPM_RUN_ID} takes getRunId; both are quoted
                // like every other value.
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getId()));
            } else if (paramList.get(i).equals("{BPM_RUN_ID}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getRunId()));
            } else if (paramList.get(i).equals("{BPM_CREATE_TIME}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getCreateTime()));
            } else if (paramList.get(i).equals("{BPM_CREATE_USER}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getCreateUser()));
            } else if (paramList.get(i).equals("{BPM_ATTACH}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getAttach()));
            }
        }
        return sql;
    }

    /**
     * 替换Sql中的动态参数
     *
     * @return
     */
    public String getSqlByBusiness(UserInfo userInfo, BpmList bpmList, Map<String, Object> formData, BpmBusiness bpmBusiness) {
        // Performs the same substitution as getSql, but on the business record's SQL text;
        // {BPM_ATTACH} is not handled here and stays in the SQL as written.
        String sql = bpmBusiness.getSqlStr();
        List<String> paramList = new ArrayList<>();
        Pattern pattern = Pattern.compile("(?<=\\{)(.+?)(?=\\})");
        Matcher matcher = pattern.matcher(sql);
        while (matcher.find()) {
            paramList.add("{" + matcher.group() + "}");
        }
        HashSet<String> paramSet = new HashSet<>(paramList);
        paramList.clear();
        paramList.addAll(paramSet);
        for (int i = 0; i < paramList.size(); i++) {
            if (paramList.get(i).startsWith("{FORM_DATA_")) {
                String key = paramList.get(i).split("_")[2];
                key = "DATA_" + key.substring(0, key.length() - 1);
                sql = sql.replace(paramList.get(i), quoteSqlValue(formData.get(key)));
            } else if (paramList.get(i).equals("{ORG_ID}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(userInfo.getOrgId()));
            } else if (paramList.get(i).equals("{ACCOUNT_ID}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(userInfo.getAccountId()));
            } else if (paramList.get(i).equals("{DEPT_ID}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(userInfo.getDeptId()));
            } else if (paramList.get(i).equals("{RUN_ID}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getId()));
            } else if (paramList.get(i).equals("{BPM_RUN_ID}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getRunId()));
            } else if (paramList.get(i).equals("{BPM_CREATE_TIME}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getCreateTime()));
            } else if (paramList.get(i).equals("{BPM_CREATE_USER}")) {
                sql = sql.replace(paramList.get(i), quoteSqlValue(bpmList.getCreateUser()));
            }
        }
        return sql;
    }

    /**
     * 执行工作流中业务
     */
    public void executeBpmBusiness(UserInfo userInfo, BpmList bpmList, Map<String, Object> formData, BpmBusiness bpmBusiness) throws SQLException, ClassNotFoundException {
        // The SQL is fully built before the data source is looked up, so substitution errors come
        // first.
        String sql = getSqlByBusiness(userInfo, bpmList, formData, bpmBusiness);
        SysDbSource sysDbSource = new SysDbSource();
        sysDbSource.setOrgId(bpmBusiness.getOrgId());
        sysDbSource.setDbSourceId(bpmBusiness.getDbSourceId());
        // The source is looked up by the business record's org and data source id; a null result
        // makes the type check below throw.
        sysDbSource = sysDbSourceService.selectOne(sysDbSource);
        // Unlike the xsql readers, this method catches nothing: connection, driver and SQL errors
        // reach the caller, and an unknown type runs nothing without any signal.
        if (sysDbSource.getDbSourceType().equals("sys")) {
            try (Connection connection = dataSource.getConnection()) {
                PreparedStatement preparedStatement = connection.prepareStatement(sql);
                // Runs as an update, so the SQL must not be a query that returns rows; the count
                // of affected rows is discarded.
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
        } else if (sysDbSource.getDbSourceType().equals("mysql")) {
            // Here a missing driver class throws ClassNotFoundException straight to the caller.
            Class.forName("com.mysql.jdbc.Driver");
            try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                PreparedStatement preparedStatement = connection.prepareStatement(sql);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
        } else if (sysDbSource.getDbSourceType().equals("oracle")) {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                PreparedStatement preparedStatement = connection.prepareStatement(sql);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
        } else if (sysDbSource.getDbSourceType().equals("mssql")) {
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            try (Connection connection = DriverManager.getConnection(sysDbSource.getDbLink(), sysDbSource.getDbUserName(), sysDbSource.getDbPassWord())) {
                PreparedStatement preparedStatement = connection.prepareStatement(sql);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
        }
    }
}
