/*
 * Result of a bound-account query. Entries are appended through add, and getAccounts hands out the
 * live list itself, so a caller who changes that list changes the result.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 类：{@code WAAccountResult}
 * </p>
 * 描述：查询绑定账号的结果，账号列表默认为空列表
 */
public class WAAccountResult extends WAResult {

    private final List<WAAccount> accounts = new ArrayList<WAAccount>();

    public WAAccountResult() {
    }

    public List<WAAccount> getAccounts() {
        return accounts;
    }

    public void add(WAAccount account) {
        accounts.add(account);
    }
}
