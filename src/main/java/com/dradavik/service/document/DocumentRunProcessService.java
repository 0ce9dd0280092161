/*
 * Deletes all transfer records of one flow in one organization and returns the count.
 */
package com.dradavik.service.document;

import com.dradavik.bean.document.DocumentRunProcess;
import com.dradavik.mapper.document.DocumentRunProcessMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公文流转记录
 */
@Service
public class DocumentRunProcessService {
    @Autowired
    private DocumentRunProcessMapper documentRunProcessMapper;

    public int deleteRunProcessByFlowId(String orgId, String flowId) {
        // A fresh example with only orgId and flowId set, so those two are the only conditions; a
        // null argument drops its condition and widens the delete.
        DocumentRunProcess documentRunProcess = new DocumentRunProcess();
        documentRunProcess.setOrgId(orgId);
        documentRunProcess.setFlowId(flowId);
        return documentRunProcessMapper.delete(documentRunProcess);
    }
}
