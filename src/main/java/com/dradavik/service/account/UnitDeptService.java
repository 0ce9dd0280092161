/*
 * Looks up one department by example: each non-null field of the given UnitDept becomes an
 * equality condition, and no match yields null.
 */
package com.dradavik.service.account;

import com.dradavik.bean.account.UnitDept;
import com.dradavik.mapper.account.UnitDeptMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnitDeptService {
    @Autowired
    private UnitDeptMapper unitDeptMapper;

    public UnitDept selectOneUnitDept(UnitDept unitDept) {
        return unitDeptMapper.selectOne(unitDept);
    }
}
