/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.wa.sdk.wa.pay;

class PayPlaceholder {
}
