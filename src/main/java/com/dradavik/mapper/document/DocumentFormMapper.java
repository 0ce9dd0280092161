/*
 * Generic tk.mybatis CRUD for DocumentForm, with selects and deletes by example inherited from
 * Mapper.
 */
package com.dradavik.mapper.document;

import com.dradavik.bean.document.DocumentForm;

import tk.mybatis.mapper.common.Mapper;

public interface DocumentFormMapper extends Mapper<DocumentForm> {
}
