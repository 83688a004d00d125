/*
 * Five text detection modes as plain constants, with no fields or behaviour.
 */
package com.lorraria.scr;

public enum TextDetectMode {
    WORD, LINE_H, LINE_V, PARAGRAPH_H, PARAGRAPH_V
}
