/*
 * Generic tk.mybatis CRUD for DocumentList, with selects and deletes by example inherited from
 * Mapper.
 */
package com.dradavik.mapper.document;

import com.dradavik.bean.document.DocumentList;

import tk.mybatis.mapper.common.Mapper;

public interface DocumentListMapper extends Mapper<DocumentList> {
}
