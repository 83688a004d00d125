/*
 * Tells whether a purchase grants a count of uses or a span of time.
 */
package com.sytenia.qualelin.purchase;

public enum PurchaseType {
    NUMBER,

    PERIOD,
}
