/*
 * Empty package-private class with no members or behavior.
 */
package com.wa.sdk.wa.user.cn.login;

class PlaceholderFragment {
}
