/*
 * Caches each process step's form markup as files and reads and updates them. Six files live under
 * the configured root in a flowId/processId directory: form.html, form.js and form.css for
 * desktop, and mform.* for mobile. batchUpdateFormCache resolves form and process records from a
 * JSON list and writes all six through createDocumentFormCacheFile. The read and update methods
 * handle all six files or one at a time. Every path goes through getCacheFile, which rejects any
 * path resolving outside the root.
 */
package com.dradavik.service.document;

import com.alibaba.fastjson.JSONArray;
import com.dradavik.bean.account.Account;
import com.dradavik.bean.document.DocumentForm;
import com.dradavik.bean.document.DocumentProcess;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * BPM表单缓存信息，把HTML代码和CSS样式，JS代码执行缓存
 */
@Service
public class DocumentFormCacheService {

    /**
     * Root directory of the cache, from the app.documentcachepath property; getCacheFile checks
     * every path against it.
     */
    @Value("${app.documentcachepath}")
    String documentCachePath;

    @Autowired
    private DocumentFormService documentFormService;

    @Autowired
    private DocumentProcessService documentProcessService;


    /**
     * Each array element must carry formId and processId, both looked up in the account's org.
     * Files are not transactional, so if a later element throws, the earlier elements' files stay
     * written.
     */
    public void batchUpdateFormCache(Account account, JSONArray jsonArray) throws IOException {
        for (int i = 0; i < jsonArray.size(); i++) {
            String formId = jsonArray.getJSONObject(i).getString("formId");
            String processId = jsonArray.getJSONObject(i).getString("processId");
            DocumentForm documentForm = new DocumentForm();
            documentForm.setOrgId(account.getOrgId());
            documentForm.setFormId(formId);
            documentForm = documentFormService.selectOneDocumentForm(documentForm);
            DocumentProcess documentProcess = new DocumentProcess();
            documentProcess.setOrgId(account.getOrgId());
            documentProcess.setProcessId(processId);
            documentProcess = documentProcessService.selectOne(documentProcess);
            this.createDocumentFormCacheFile(documentForm, documentProcess);
        }
    }

    /**
     * 将HTML5码和CSS样式，JS代码执行缓存
     */
    public void createDocumentFormCacheFile(DocumentForm documentForm, DocumentProcess documentProcess) throws IOException {
        // Files are keyed by the step's flowId and processId, not by formId, so two steps using
        // one form each get their own copy.
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        String script = documentForm.getScript();
        String style = documentForm.getStyle();
        String html = documentForm.getHtmlCode();
        File fileForm = getCacheFile(flowId, processId, "form.html");
        // commons-io writeStringToFile creates missing parent directories and replaces any
        // existing file, using the platform default charset in this overload.
        FileUtils.writeStringToFile(fileForm, html);
        File fileScript = getCacheFile(flowId, processId, "form.js");
        FileUtils.writeStringToFile(fileScript, script);
        File fileStyle = getCacheFile(flowId, processId, "form.css");
        FileUtils.writeStringToFile(fileStyle, style);
        String mobileScript = documentForm.getMobileScript();
        String mobileStyle = documentForm.getMobileStyle();
        String mobileHtml = documentForm.getMobileHtmlCode();
        File fileMForm = getCacheFile(flowId, processId, "mform.html");
        FileUtils.writeStringToFile(fileMForm, mobileHtml);
        File fileMScript = getCacheFile(flowId, processId, "mform.js");
        FileUtils.writeStringToFile(fileMScript, mobileScript);
        File fileMStyle = getCacheFile(flowId, processId, "mform.css");
        FileUtils.writeStringToFile(fileMStyle, mobileStyle);
    }

    /**
     * Builds root/flowId/processId/fileName. For root /data/cache, flowId "f1" and processId "p1",
     * this gives /data/cache/f1/p1/form.html, which is accepted. flowId ".." resolves to
     * /data/p1/form.html and throws IOException.
     */
    private File getCacheFile(String flowId, String processId, String fileName) throws IOException {
        File file = new File(documentCachePath + File.separator + flowId + File.separator + processId + File.separator + fileName);
        String basePath = new File(documentCachePath + File.separator).getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/cache2 from passing the prefix test
        // for /data/cache.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid cache path: " + flowId + File.separator + processId);
        }
        return file;
    }

    /**
     * 读取BPM表单文件缓存
     *
     * @param documentProcess
     * @return
     * @throws IOException
     */
    public DocumentForm getDocumentFormCacheFile(DocumentProcess documentProcess) throws IOException {
        // All six files must exist; readFileToString throws an IOException on the first missing
        // one. The returned form carries only the six content fields, with no ids set.
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileForm = getCacheFile(flowId, processId, "form.html");
        // Reading uses the platform default charset, matching the writes in
        // createDocumentFormCacheFile.
        String html = FileUtils.readFileToString(fileForm);
        File fileScript = getCacheFile(flowId, processId, "form.js");
        String script = FileUtils.readFileToString(fileScript);
        File fileStyle = getCacheFile(flowId, processId, "form.css");
        String style = FileUtils.readFileToString(fileStyle);
        File fileMForm = getCacheFile(flowId, processId, "mform.html");
        String mobileHtml = FileUtils.readFileToString(fileMForm);
        File fileMScript = getCacheFile(flowId, processId, "mform.js");
        String mobileScript = FileUtils.readFileToString(fileMScript);
        File fileMStyle = getCacheFile(flowId, processId, "mform.css");
        String mobileStyle = FileUtils.readFileToString(fileMStyle);
        DocumentForm documentForm = new DocumentForm();
        documentForm.setHtmlCode(html);
        documentForm.setMobileHtmlCode(mobileHtml);
        documentForm.setScript(script);
        documentForm.setMobileScript(mobileScript);
        documentForm.setStyle(style);
        documentForm.setMobileStyle(mobileStyle);
        return documentForm;
    }

    /**
     * Each single-file getter resolves the same path as createDocumentFormCacheFile, so it returns
     * what was last written there.
     */
    public String getHtmlCache(DocumentProcess documentProcess) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileForm = getCacheFile(flowId, processId, "form.html");
        return FileUtils.readFileToString(fileForm);
    }

    public String getMobileHtmlCache(DocumentProcess documentProcess) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileMForm = getCacheFile(flowId, processId, "mform.html");
        return FileUtils.readFileToString(fileMForm);
    }

    public String getStyleCache(DocumentProcess documentProcess) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileStyle = getCacheFile(flowId, processId, "form.css");
        return FileUtils.readFileToString(fileStyle);
    }

    public String getMobileStyleCache(DocumentProcess documentProcess) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileMStyle = getCacheFile(flowId, processId, "mform.css");
        return FileUtils.readFileToString(fileMStyle);
    }

    public String getScriptCache(DocumentProcess documentProcess) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileScript = getCacheFile(flowId, processId, "form.js");
        return FileUtils.readFileToString(fileScript);
    }

    public String getMobileScriptCache(DocumentProcess documentProcess) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileMScript = getCacheFile(flowId, processId, "mform.js");
        return FileUtils.readFileToString(fileMScript);
    }

    /**
     * Each updater overwrites just one file and leaves the other five cached files unchanged.
     */
    public void updateHtmlCache(DocumentProcess documentProcess, String html) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileForm = getCacheFile(flowId, processId, "form.html");
        FileUtils.writeStringToFile(fileForm, html);
    }

    public void updateMobileHtmlCache(DocumentProcess documentProcess, String mobileHtml) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileMForm = getCacheFile(flowId, processId, "mform.html");
        FileUtils.writeStringToFile(fileMForm, mobileHtml);
    }

    public void updateStyleCache(DocumentProcess documentProcess, String style) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileStyle = getCacheFile(flowId, processId, "form.css");
        FileUtils.writeStringToFile(fileStyle, style);
    }

    public void updateMobileStyleCache(DocumentProcess documentProcess, String mobileStyle) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileMStyle = getCacheFile(flowId, processId, "mform.css");
        FileUtils.writeStringToFile(fileMStyle, mobileStyle);
    }

    public void updateScriptCache(DocumentProcess documentProcess, String script) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileScript = getCacheFile(flowId, processId, "form.js");
        FileUtils.writeStringToFile(fileScript, script);
    }

    /**
     * Writing the mobile script alone can leave mform.js out of step with form.js until the
     * desktop file is updated too.
     */
    public void updateMobileScriptCache(DocumentProcess documentProcess, String mobileScript) throws IOException {
        String flowId = documentProcess.getFlowId();
        String processId = documentProcess.getProcessId();
        File fileMScript = getCacheFile(flowId, processId, "mform.js");
        FileUtils.writeStringToFile(fileMScript, mobileScript);
    }
}
