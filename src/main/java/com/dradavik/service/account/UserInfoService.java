/*
 * Looks up one user by example: each non-null field of the given UserInfo becomes an equality
 * condition, and no match yields null.
 */
package com.dradavik.service.account;

import com.dradavik.bean.account.UserInfo;
import com.dradavik.mapper.account.UserInfoMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserInfoService {
    @Autowired
    private UserInfoMapper userInfoMapper;

    public UserInfo selectOneUserInfo(UserInfo userInfo) {
        return userInfoMapper.selectOne(userInfo);
    }
}
