/*
 * Callback pair: one takes an AccountBean to delete, one signals finish.
 */
package com.ralvenor.common.channel.entity;

/**
 * 账号适配器监听
 */

public interface AccountAdapterListener {

    void delete(AccountBean accountBean);
    void finish();
}
