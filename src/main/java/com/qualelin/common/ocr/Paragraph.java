/*
 * Groups Lines into a paragraph, joining their text with newlines and computing a bounding box
 * that covers all of them. The box is computed on first request and cached; addLine, removeLine
 * and setLines clear the cache so the next request recomputes it.
 */
package com.qualelin.common.ocr;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Paragraph {

  private List<Line> lines;

  private Rect boundingBox;

  public Paragraph() {
    lines = new ArrayList<>();
  }

  /**
   * The given list is stored as is, so changes made through it also change this paragraph without
   * clearing the cached box.
   */
  public Paragraph(List<Line> words) {
    this.lines = words;
  }

  public boolean addLine(Line line) {
    boundingBox = null;
    return lines.add(line);
  }

  /**
   * Returns the bounding box enclosing all lines of this paragraph.
   *
   * @return the bounding box enclosing all lines of this paragraph
   */
  public Rect getBoundingBox() {
    // Throws IndexOutOfBoundsException when there are no lines, since the first line seeds the
    // box. Example: line boxes (0,0,50,10) and (10,12,80,22) give (0,0,80,22).
    if (boundingBox == null) {
      int wordBoundingBox_left, wordBoundingBox_top, wordBoundingBox_right, wordBoundingBox_bottom;

      Line element = lines.get(0);
      wordBoundingBox_left = element.getBoundingBox().left;
      wordBoundingBox_top = element.getBoundingBox().top;
      wordBoundingBox_right = element.getBoundingBox().right;
      wordBoundingBox_bottom = element.getBoundingBox().bottom;

      for (int i = 1, size = lines.size(); i < size; i++) {
        element = lines.get(i);
        Rect rect = element.getBoundingBox();
        if (rect.left < wordBoundingBox_left) {
          wordBoundingBox_left = rect.left;
        }
        if (rect.top < wordBoundingBox_top) {
          wordBoundingBox_top = rect.top;
        }
        if (rect.right > wordBoundingBox_right) {
          wordBoundingBox_right = rect.right;
        }
        if (rect.bottom > wordBoundingBox_bottom) {
          wordBoundingBox_bottom = rect.bottom;
        }
      }

      boundingBox = new Rect(wordBoundingBox_left, wordBoundingBox_top, wordBoundingBox_right, wordBoundingBox_bottom);
    }
    return boundingBox;
  }

  public Line getLine(int idx) {
    return lines.get(idx);
  }

  public int getLinesSize() {
    return lines.size();
  }

  /**
   * Every line, including the last, is followed by a newline: lines "ab" and "cd" give "ab\ncd\n".
   */
  public String getValue() {
    StringBuilder builder = new StringBuilder();
    for (Line line : lines) {
      builder.append(line.getValue());
      builder.append("\n");
    }
    return builder.toString();
  }

  public boolean isLinesEmpty() {
    return lines.isEmpty();
  }

  public Line removeLine(int index) {
    boundingBox = null;
    return lines.remove(index);
  }

  public void setLines(List<Line> lines) {
    boundingBox = null;
    this.lines = lines;
  }

}
