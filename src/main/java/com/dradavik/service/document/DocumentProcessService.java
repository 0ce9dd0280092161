/*
 * Reads and writes flow steps through the generic mapper, selecting by example so that each
 * non-null field of the given DocumentProcess filters the rows.
 */
package com.dradavik.service.document;

import com.dradavik.bean.document.DocumentProcess;
import com.dradavik.mapper.document.DocumentProcessMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公文流程步骤
 */
@Service
public class DocumentProcessService {
    @Autowired
    private DocumentProcessMapper documentProcessMapper;

    /**
     * Returns the inserted row count and writes the JDBC generated key back into the argument's
     * id.
     */
    public int insertDocumentProcess(DocumentProcess documentProcess) {
        return documentProcessMapper.insert(documentProcess);
    }

    public DocumentProcess selectOne(DocumentProcess documentProcess) {
        return documentProcessMapper.selectOne(documentProcess);
    }

    /**
     * 按条件获取流程步骤
     */
    public List<DocumentProcess> getDocumentProcessesList(DocumentProcess documentProcess) {
        return documentProcessMapper.select(documentProcess);
    }

    public List<DocumentProcess> getDocumentProcess(DocumentProcess documentProcess) {
        // Gives the same result as getDocumentProcessesList.
        return getDocumentProcessesList(documentProcess);
    }
}
