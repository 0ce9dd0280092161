/*
 * Generic tk.mybatis CRUD for UnitDept, with selects and deletes by example inherited from Mapper.
 */
package com.dradavik.mapper.account;

import com.dradavik.bean.account.UnitDept;

import tk.mybatis.mapper.common.Mapper;

public interface UnitDeptMapper extends Mapper<UnitDept> {
}
