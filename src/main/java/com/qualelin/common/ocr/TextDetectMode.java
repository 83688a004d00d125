/*
 * Granularities of detected text: word, line or paragraph.
 */
package com.qualelin.common.ocr;

public enum TextDetectMode {

  WORD, LINE, PARAGRAPH;
}
