/*
 * Looks up one level by example: each non-null field of the given UserLevel becomes an equality
 * condition, and no match yields null.
 */
package com.dradavik.service.account;

import com.dradavik.bean.account.UserLevel;
import com.dradavik.mapper.account.UserLevelMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserLevelService {
    @Autowired
    private UserLevelMapper userLevelMapper;

    public UserLevel selectOne(UserLevel userLevel) {
        return userLevelMapper.selectOne(userLevel);
    }
}
