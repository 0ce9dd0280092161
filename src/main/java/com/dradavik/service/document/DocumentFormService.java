/*
 * Looks up one form by example: each non-null field becomes an equality condition, no match yields
 * null, and more than one match throws.
 */
package com.dradavik.service.document;

import com.dradavik.bean.document.DocumentForm;
import com.dradavik.mapper.document.DocumentFormMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公文表单
 */
@Service
public class DocumentFormService {
    @Autowired
    private DocumentFormMapper documentFormMapper;

    public DocumentForm selectOneDocumentForm(DocumentForm documentForm) {
        return documentFormMapper.selectOne(documentForm);
    }
}
