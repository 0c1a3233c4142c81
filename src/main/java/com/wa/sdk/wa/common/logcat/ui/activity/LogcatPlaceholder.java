/*
 * Empty package-private class with no members and no behavior.
 */
package com.wa.sdk.wa.common.logcat.ui.activity;

class LogcatPlaceholder {
}
