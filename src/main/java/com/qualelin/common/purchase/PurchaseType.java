/*
 * Names two purchase kinds, NUMBER and PERIOD, for code that branches on them.
 */
package com.qualelin.common.purchase;

public enum PurchaseType {
    NUMBER, PERIOD
}
