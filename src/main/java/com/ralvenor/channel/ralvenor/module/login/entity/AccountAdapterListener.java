/*
 * Callback contract through which an account list reports account removals, treating removal of
 * the last account separately from other removals.
 */
package com.ralvenor.channel.ralvenor.module.login.entity;

import com.ralvenor.common.channel.entity.AccountBean;

public interface AccountAdapterListener {

    /**
     * 当删除最后一个账号触发返回回到登录选择
     */
    void finish();

    /**
     * 当删除非最后一个账号回调该方法
     * @param account 删除的账户
     */
    void delete(AccountBean account);
}
