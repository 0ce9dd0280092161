/*
 * Generic tk.mybatis CRUD for DocumentRunProcess, with selects and deletes by example inherited
 * from Mapper.
 */
package com.dradavik.mapper.document;

import com.dradavik.bean.document.DocumentRunProcess;

import tk.mybatis.mapper.common.Mapper;

public interface DocumentRunProcessMapper extends Mapper<DocumentRunProcess> {
}
