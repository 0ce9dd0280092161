/*
 * Generic tk.mybatis CRUD for SysDbSource, with selects and deletes by example inherited from
 * Mapper.
 */
package com.dradavik.mapper.sys;

import com.dradavik.bean.sys.SysDbSource;

import tk.mybatis.mapper.common.Mapper;

public interface SysDbSourceMapper extends Mapper<SysDbSource> {
}
