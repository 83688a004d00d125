/*
 * Represents one text line as an ordered list of OCR words and derives its text and enclosing
 * rectangle from them on demand. Both derived values are cached and cleared by addWord, removeWord
 * and setWords. Changes made to the list in any other way, such as through the list passed to a
 * constructor or to setWords, are not seen until one of those methods runs. Lines sort by top edge
 * by default, and the nested comparators order by top or left edge.
 */
package com.qualelin.common.ocr;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Line implements Comparable<Line> {

    private List<Word> words;
    private Rect boundingBox;
    private String value;

    public Line() {
        this.words = new ArrayList<>();
    }

    public Line(List<Word> words) {
        this.words = words;
    }

    public boolean addWord(Word word) {
        value = null;
        boundingBox = null;
        return words.add(word);
    }

    /**
     * Natural ordering uses VERTICAL, so sorting a list of lines orders them from the smallest top
     * coordinate down.
     */
    @Override
    public int compareTo(Line line) {
        return Comparators.VERTICAL.compare(this, line);
    }

    /**
     * Unions the word boxes by taking the smallest left and top and the largest right and bottom.
     * For example, boxes (10,5,40,20) and (50,2,90,18) give (10,2,90,20), so the width is 80 and
     * the height is 18. A line with no words gets an all-zero box.
     */
    public Rect getBoundingBox() {
        if (boundingBox == null) {
            if (isWordsEmpty()) {
                boundingBox = new Rect(0, 0, 0, 0);
            } else {
                Word word = words.get(0);
                int left = word.getBoundingBox().left;
                int top = word.getBoundingBox().top;
                int right = word.getBoundingBox().right;
                int bottom = word.getBoundingBox().bottom;

                for (int i = 1, len = words.size(); i < len; i++) {
                    Rect wordBoundingBox = words.get(i).getBoundingBox();

                    if (wordBoundingBox.left < left) {
                        left = wordBoundingBox.left;
                    }
                    if (wordBoundingBox.top < top) {
                        top = wordBoundingBox.top;
                    }
                    if (wordBoundingBox.right > right) {
                        right = wordBoundingBox.right;
                    }
                    if (wordBoundingBox.bottom > bottom) {
                        bottom = wordBoundingBox.bottom;
                    }
                }

                boundingBox = new Rect(left, top, right, bottom);
            }
        }

        return boundingBox;
    }

    public int getHeight() {
        Rect box = getBoundingBox();
        return box.bottom - box.top;
    }

    /**
     * Joins word values with single spaces and trims the ends, so "Hello" and "world" give "Hello
     * world"; a line with no words gives an empty string.
     */
    public String getValue() {
        if (value == null) {
            StringBuilder builder = new StringBuilder();
            for (Word word : words) {
                builder.append(word.getValue())
                        .append(" ");
            }

            value = builder.toString().trim();
        }
        return value;
    }

    public int getWidth() {
        Rect box = getBoundingBox();
        return box.right - box.left;
    }

    public Word getWord(int i) {
        return words.get(i);
    }

    public int getWordsSize() {
        return words.size();
    }

    public boolean isWordsEmpty() {
        return words.isEmpty();
    }

    public Word removeWord(int i) {
        value = null;
        boundingBox = null;
        return words.remove(i);
    }

    public void setWords(List<Word> words) {
        value = null;
        boundingBox = null;
        this.words = words;
    }

    @Override
    public String toString() {
        return "Line{" +
                "words=" + words +
                '}';
    }

    /**
     * Each comparator looks at only one edge, so lines with the same top, or the same left,
     * compare as 0 whatever their width or content.
     */
    public static class Comparators {
        public static Comparator<Line> HORIZONTAL =
                new Comparator<Line>() {
                    @Override
                    public int compare(@NonNull Line o1, @NonNull Line o2) {
                        if (o1.getBoundingBox().left == o2.getBoundingBox().left) return 0;
                        return o1.getBoundingBox().left > o2.getBoundingBox().left ? 1 : -1;
                    }
                };

        public static Comparator<Line> VERTICAL =
                new Comparator<Line>() {
                    @Override
                    public int compare(@NonNull Line o1, @NonNull Line o2) {
                        if (o1.getBoundingBox().top == o2.getBoundingBox().top) return 0;
                        return o1.getBoundingBox().top > o2.getBoundingBox().top ? 1 : -1;
                    }
                };
    }
}
