/*
 * Generic tk.mybatis CRUD for DocumentProcess, with selects and deletes by example inherited from
 * Mapper.
 */
package com.dradavik.mapper.document;

import com.dradavik.bean.document.DocumentProcess;

import tk.mybatis.mapper.common.Mapper;

public interface DocumentProcessMapper extends Mapper<DocumentProcess> {
}
