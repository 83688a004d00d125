/*
 * Three writing directions as plain constants, with no fields or behaviour.
 */
package com.lorraria.scr;

public enum WriteDirection {
    VERTICAL, LTR, RTL
}
