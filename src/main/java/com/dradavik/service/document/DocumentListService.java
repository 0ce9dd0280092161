/*
 * Deletes documents by example: each non-null field of the given DocumentList becomes an equality
 * condition, and the number of deleted rows is returned.
 */
package com.dradavik.service.document;

import com.dradavik.bean.account.Account;
import com.dradavik.bean.document.DocumentList;
import com.dradavik.mapper.document.DocumentListMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公文
 */
@Service
public class DocumentListService {
    @Autowired
    private DocumentListMapper documentListMapper;

    /**
     * 删除与条件相符的公文
     */
    public int deleteDocumentList(DocumentList documentList, Account account) {
        return documentListMapper.delete(documentList);
    }
}
