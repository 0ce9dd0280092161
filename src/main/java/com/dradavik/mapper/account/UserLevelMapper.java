/*
 * Generic tk.mybatis CRUD for UserLevel, with selects and deletes by example inherited from
 * Mapper.
 */
package com.dradavik.mapper.account;

import com.dradavik.bean.account.UserLevel;

import tk.mybatis.mapper.common.Mapper;

public interface UserLevelMapper extends Mapper<UserLevel> {
}
