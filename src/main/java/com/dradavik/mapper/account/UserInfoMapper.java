/*
 * Generic tk.mybatis CRUD for UserInfo, with selects and deletes by example inherited from Mapper.
 */
package com.dradavik.mapper.account;

import com.dradavik.bean.account.UserInfo;

import tk.mybatis.mapper.common.Mapper;

public interface UserInfoMapper extends Mapper<UserInfo> {
}
