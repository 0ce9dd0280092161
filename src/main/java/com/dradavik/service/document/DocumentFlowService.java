/*
 * Manages document flow definitions and their process steps through DocumentFlowMapper and the
 * related services. Most methods pass straight to mapper queries. cloneDocumentFlow copies a flow
 * and all its steps under new GUIDs and rewrites each step's successor links to the new ids.
 * getDocumentFlowXmlFile exports a flow with its steps as an XML download via the static
 * getDocumentFlowXmlString. clearDocumentFlowData deletes a flow's documents, run records and form
 * table data inside one "generalTM" transaction.
 */
package com.dradavik.service.document;

import com.dradavik.bean.account.Account;
import com.dradavik.bean.document.DocumentFlow;
import com.dradavik.bean.document.DocumentFlowXml;
import com.dradavik.bean.document.DocumentForm;
import com.dradavik.bean.document.DocumentList;
import com.dradavik.bean.document.DocumentProcess;
import com.dradavik.mapper.document.DocumentFlowMapper;
import com.dradavik.unit.fileutils.DownUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.core136.common.retdataunit.RetDataBean;
import org.core136.common.retdataunit.RetDataTools;
import org.core136.common.utils.SysTools;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

@Service
public class DocumentFlowService {
    @Autowired
    private DocumentFlowMapper documentFlowMapper;
    @Autowired
    private DocumentProcessService documentProcessService;
    @Autowired
    private DocumentListService documentListService;
    @Autowired
    private DocumentRunProcessService documentRunProcessService;
    @Autowired
    private DocumentFormService documentFormService;
    @Autowired
    private DocumentTableService documentTableService;

    public int insertDocumentFlow(DocumentFlow documentFlow) {
        return documentFlowMapper.insert(documentFlow);
    }

    public int deleteDocumentFlow(DocumentFlow documentFlow) {
        return documentFlowMapper.delete(documentFlow);
    }

    /**
     * The Example comes first here, while DocumentEntrustService.updateDocumentEntrust takes the
     * entity first; only non-null fields of documentFlow are written.
     */
    public int updateDocumentFlow(Example example, DocumentFlow documentFlow) {
        return documentFlowMapper.updateByExampleSelective(documentFlow, example);
    }

    /**
     * 根据条件获取公文流程
     *
     * @param documentFlow
     * @return
     */
    public DocumentFlow selectOneDocumentFlow(DocumentFlow documentFlow) {
        return documentFlowMapper.selectOne(documentFlow);
    }

    /**
     * 获管理员所有的流程数据
     *
     * @param orgId
     * @return
     */
    public List<Map<String, String>> getAllDocumentFlowListByManage(String orgId) {
        return documentFlowMapper.getAllDocumentFlowListByManage(orgId);
    }

    /**
     * 获取公文流程数据
     *
     * @param documentFlow
     * @return
     */
    public List<DocumentFlow> getAllDocumentFlowList(DocumentFlow documentFlow) {
        return documentFlowMapper.select(documentFlow);
    }

    /**
     * 获取总数
     *
     * @param documentFlow
     * @return
     */
    public int getDocumentFlowCount(DocumentFlow documentFlow) {
        return documentFlowMapper.selectCount(documentFlow);
    }

    /**
     * 获取有效公文流程
     *
     * @param orgId
     * @return
     */
    public List<Map<String, String>> getDocumentFlowList(String orgId) {
        return documentFlowMapper.getDocumentFlowList(orgId);
    }

    /**
     * 根据角色获取有效公文流程
     *
     * @param orgId     组织机构ID
     * @param accountId 用户ID
     * @return
     */
    public List<Map<String, String>> getDocumentFlowInByManage(String orgId, String accountId) {
        return documentFlowMapper.getDocumentFlowInByManage(orgId, accountId);
    }

    /**
     * 判断是否有该流程
     *
     * @param flowId
     * @param orgId
     * @return
     */
    public int isExist(String flowId, String orgId) {
        return this.documentFlowMapper.isExist(flowId, orgId);
    }

    /**
     * 跨单位公文流程
     *
     * @param orgId
     * @param accountId
     * @return
     */
    public List<Map<String, Object>> getCorssDocumentFlowList(String orgId, String accountId) {
        return this.documentFlowMapper.getCorssDocumentFlowList(orgId, accountId);
    }

    public List<Map<String, Object>> getCorssDocumentFlowList1(String orgId, String accountId) {
        return this.documentFlowMapper.getCorssDocumentFlowList1(orgId, accountId);
    }

    public List<Map<String, String>> getMyDocumentDispatchFlowList(String orgId, String accountId, String deptId, String levelId) {
        return this.documentFlowMapper.getMyDocumentDispatchFlowList(orgId, accountId, deptId, levelId);
    }

    public List<Map<String, String>> getMyDocumentReceiptFlowList(String orgId, String accountId, String deptId, String levelId) {
        return this.documentFlowMapper.getMyDocumentReceiptFlowList(orgId, accountId, deptId, levelId);
    }

    public List<Map<String, String>> getMyAllDocumentFlowList(String orgId, String accountId, String deptId, String levelId) {
        return this.documentFlowMapper.getMyAllDocumentFlowList(orgId, accountId, deptId, levelId);
    }

    /**
     * 克隆BPM流程
     *
     * @param account
     * @param documentFlow
     * @return
     */
    @Transactional("generalTM")
    public RetDataBean cloneDocumentFlow(Account account, DocumentFlow documentFlow) {
        // The probe holds only orgId and flowId, so every step of the source flow is loaded.
        DocumentProcess documentProcess = new DocumentProcess();
        documentProcess.setOrgId(documentFlow.getOrgId());
        documentProcess.setFlowId(documentFlow.getFlowId());
        List<DocumentProcess> documentProcessList = this.documentProcessService.getDocumentProcessesList(documentProcess);
        List<DocumentProcess> tempDocumentProcessList = new ArrayList<>();
        // One timestamp is shared by the copied flow's name, its createTime and every copied step,
        // so they all carry the same moment.
        String createTime = SysTools.getTime("yyyy-MM-dd HH:mm:ss");
        String flowId = SysTools.getGUID();
        // Clearing id keeps the insert from reusing the source row's key, and flowId gets a fresh
        // GUID that the copied steps then point to.
        documentFlow.setId(null);
        documentFlow.setFlowId(flowId);
        // For example a flow named "Leave" becomes "Leave-副本  " followed by the time, so repeated
        // clones stay distinguishable.
        documentFlow.setFlowName(documentFlow.getFlowName() + "-副本  " + createTime);
        documentFlow.setCreateTime(createTime);
        documentFlow.setCreateUser(account.getAccountId());
        this.insertDocumentFlow(documentFlow);
        Map<String, String> prcsMap = new HashMap<>();
        // In the first pass each step gets a new GUID, and prcsMap records old id to new id. Links
        // can point to steps later in the list, so they can be rewritten only after every step has
        // its new id. The list items are changed in place, not copied.
        for (int i = 0; i < documentProcessList.size(); i++) {
            String processId = SysTools.getGUID();
            prcsMap.put(documentProcessList.get(i).getProcessId(), processId);
            DocumentProcess tmpDocumentProcess = documentProcessList.get(i);
            tmpDocumentProcess.setProcessId(processId);
            tmpDocumentProcess.setFlowId(flowId);
            tmpDocumentProcess.setCreateTime(createTime);
            tmpDocumentProcess.setCreateUser(account.getAccountId());
            tempDocumentProcessList.add(tmpDocumentProcess);
        }
        // In the second pass each nextPrcs list is rewritten through prcsMap and the step is then
        // inserted. For example "A,,B" with A→X and B→Y becomes "X,Y", because blank entries are
        // skipped. An id missing from the map yields null, which StringUtils.join writes as an
        // empty item.
        for (int i = 0; i < tempDocumentProcessList.size(); i++) {
            DocumentProcess resDocumentProcess = tempDocumentProcessList.get(i);
            // Clearing id lets each step insert as a new row.
            resDocumentProcess.setId(null);
            String nextPrcsStr = resDocumentProcess.getNextPrcs();
            if (StringUtils.isNotBlank(nextPrcsStr)) {
                String[] nextPrcsArr = nextPrcsStr.split(",");
                List<String> nextPrcsList = new ArrayList<>();
                for (int k = 0; k < nextPrcsArr.length; k++) {
                    if (StringUtils.isNotBlank(nextPrcsArr[k])) {
                        nextPrcsList.add(prcsMap.get(nextPrcsArr[k]));
                    }
                }
                String[] newNextPrcsArr = new String[nextPrcsList.size()];
                nextPrcsList.toArray(newNextPrcsArr);
                resDocumentProcess.setNextPrcs(StringUtils.join(newNextPrcsArr, ","));
            }
            this.documentProcessService.insertDocumentProcess(resDocumentProcess);
        }
        // Under @Transactional("generalTM"), a runtime exception in any insert rolls back the flow
        // and all step inserts together.
        return RetDataTools.Ok("克隆BPM流程成功!");
    }

    /**
     * 导出BPM流程XML配置文件
     *
     * @param documentFlow
     * @param response
     */
    public void getDocumentFlowXmlFile(DocumentFlow documentFlow, HttpServletResponse response) {
        DocumentProcess documentProcess = new DocumentProcess();
        documentProcess.setOrgId(documentFlow.getOrgId());
        documentProcess.setFlowId(documentFlow.getFlowId());
        // The steps are read with getDocumentProcess, not the getDocumentProcessesList call used
        // when cloning.
        List<DocumentProcess> documentProcessList = this.documentProcessService.getDocumentProcess(documentProcess);
        DownUtils downUtils = new DownUtils();
        // The file is named after the flow, for example "Leave.xml", and the XML string is written
        // to the response.
        downUtils.downloadForString(getDocumentFlowXmlString(documentFlow, documentProcessList), documentFlow.getFlowName() + ".xml", response);
    }

    /**
     * 生成XML配置文件字符串
     *
     * @param documentFlow
     * @param documentProcessList
     * @return
     */
    public static String getDocumentFlowXmlString(DocumentFlow documentFlow, List<DocumentProcess> documentProcessList) {
        // Flow and steps are packed into one DocumentFlowXml so the export is a single root
        // element.
        DocumentFlowXml documentFlowXml = new DocumentFlowXml();
        documentFlowXml.setDocumentFlow(documentFlow);
        documentFlowXml.setDocumentProcessList(documentProcessList);
        // The DomDriver builds the document through the JDK's DOM parser.
        XStream xstream = new XStream(new DomDriver());
        xstream.ignoreUnknownElements();
        // Registering DocumentFlowXml's XStream annotations applies its aliases and field mappings
        // to the output.
        xstream.processAnnotations(DocumentFlowXml.class);
        return xstream.toXML(documentFlowXml);
    }

    @Transactional("generalTM")
    public RetDataBean clearDocumentFlowData(DocumentFlow documentFlow, Account account) {
        // Both flowId and orgId must be non-blank; otherwise nothing is deleted and a NotOk result
        // is returned.
        if (StringUtils.isNotBlank(documentFlow.getFlowId()) && StringUtils.isNotBlank(documentFlow.getOrgId())) {
            DocumentList documentList = new DocumentList();
            documentList.setFlowId(documentFlow.getFlowId());
            documentList.setOrgId(documentFlow.getOrgId());
            // Deletion order is documents, then run-process records, then form table rows, all in
            // the "generalTM" transaction.
            documentListService.deleteDocumentList(documentList, account);
            documentRunProcessService.deleteRunProcessByFlowId(documentFlow.getOrgId(), documentFlow.getFlowId());
            DocumentForm documentForm = new DocumentForm();
            documentForm.setFormId(documentFlow.getFormId());
            documentForm.setOrgId(documentFlow.getOrgId());
            documentForm = documentFormService.selectOneDocumentForm(documentForm);
            // The data table name is "d_" plus the form's table name, for example "d_leave" for
            // "leave". If no form matches, getTableName throws NullPointerException, so Spring
            // rolls back the earlier deletes.
            documentTableService.deleteDocumentTableData(documentFlow.getOrgId(), "d_" + documentForm.getTableName());
            return RetDataTools.Ok("初始化BPM流程成功!");
        } else {
            return RetDataTools.NotOk("请求的参数出错!");
        }
    }

}
