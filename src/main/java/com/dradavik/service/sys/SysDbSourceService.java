/*
 * Looks up one data source by example: each non-null field of the given SysDbSource becomes an
 * equality condition, and no match yields null.
 */
package com.dradavik.service.sys;

import com.dradavik.bean.sys.SysDbSource;
import com.dradavik.mapper.sys.SysDbSourceMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysDbSourceService {
    @Autowired
    private SysDbSourceMapper sysDbSourceMapper;

    public SysDbSource selectOne(SysDbSource sysDbSource) {
        return sysDbSourceMapper.selectOne(sysDbSource);
    }
}
