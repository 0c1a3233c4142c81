/*
 * Collects the outcome of a login-type fetch: code and message from WAResult, the size the server
 * reported and the parsed LoginType list. getData and getItems return that same live list, and
 * addLoginType ignores null.
 */
package com.wa.sdk.wa.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class LoginTypeResult extends WAResult {
    private int size = 0;
    private List items = new ArrayList();

    @Override
    public Object getData() {
        return getItems();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List getItems() {
        return this.items;
    }

    public void addLoginType(LoginType type) {
        if (type != null) {
            this.items.add(type);
        }
    }

    @Override
    public String toString() {
        return "WASdkLoginTypeResult{size=" + this.size + ", data=" + this.items + "} " + super.toString();
    }
}
