package com.lorraria.scr.text;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The Line parent of {@link Word}
 */
@SuppressWarnings("unused")
public class Line {

    /**
     * This list contain word for the line
     */
    private List<Word> words;

    /**
     * This Rect bounding box for the line
     */
    private Rect boundingBox;

    /**
     * This String of all the word inside of line
     */
    private String value;

    /**
     * Initialize empty word list to prevent NPE with other method
     */
    public Line() {
        // The empty list lets addWord, getValue and getBoundingBox work on a new Line without a
        // null check.
        this.words = new ArrayList<>();
    }

    /**
     * This constructor can initialize word in line
     * @param words this ArrayList contain word for line
     */
    public Line(List<Word> words) {
        // The given list is held as is, so later changes the caller makes to it reach this line
        // without clearing the cached value or box.
        this.words = words;
    }


    /**
     * This method put the new word inside word list in line
     * @param word the word item to put in word list
     * @return the boolean true when the add is success or not
     */
    public boolean addWord(Word word) {
        // Clearing both caches makes the next getValue and getBoundingBox rebuild from the changed
        // word list.
        value = null;
        boundingBox = null;
        return words.add(word);
    }

    /**
     * This method get bounding box for the line, the smallest rectangle that contains every
     * word in this line.
     * @return the Rect item that contain bounding box form the line.
     */
    public Rect getBoundingBox() {
        // The box is computed once and kept until addWord, removeWord or setWords clears it;
        // moving a Word's own box afterwards is not seen.
        if (boundingBox == null) {
            // An empty line gets a zero-size box at 0,0 instead of failing on words.get(0).
            if (isWordsEmpty())
                boundingBox = new Rect(0,0,0,0);
            else {
                // Starting from the first word and widening with each later one gives the union;
                // words at (10,5,40,20) and (50,8,90,22) give (10,5,90,22).
                Word word = words.get(0);
                int left = word.getBoundingBox().left;
                int top = word.getBoundingBox().top;
                int right = word.getBoundingBox().right;
                int bottom = word.getBoundingBox().bottom;
                for (int i = 1, n = words.size() ; i < n ; i++) {
                    Rect rect = words.get(i).getBoundingBox();
                    if (rect.left < left)
                        left = rect.left;
                    if (rect.top < top)
                        top = rect.top;
                    if (rect.right > right)
                        right = rect.right;
                    if (rect.bottom > bottom)
                        bottom = rect.bottom;
                }
                boundingBox = new Rect(left, top, right, bottom);
            }
        }
        return boundingBox;
    }

    /**
     * This method get heightline of word in this line.
     * @return the integer value to have the height of the line.
     */
    public int getHeight() {
        return getBoundingBox().height();
    }

    /**
     * This method get line value. Is a big String or all value for word in this line.
     * @return the String item that have all value for word in this line.
     */
    public String getValue() {
        // Words are joined with one space and the trailing space trimmed, so "a" and "b" give "a
        // b" and an empty line gives "".
        if (value == null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Word word : words) {
                stringBuilder.append(word.getValue()).append(" ");
            }
            value = stringBuilder.toString().trim();
        }
        return value;
    }

    /**
     * This method get widthline of word in this line.
     * @return the integer value to have the width of the line.
     */
    public int getWidth() {
        return getBoundingBox().width();
    }

    /**
     * This method get one word inside of the list.
     * @param index the index position of item.
     * @return the word inside of the list.
     */
    public Word getWord(int index) {
        return words.get(index);
    }

    /**
     * This method get word list size.
     * @return the integer size of the list.
     */
    public int getWordsSize() {
        return words.size();
    }

    /**
     * This method get information IF the list inside of the line is empty or not!
     * @return the boolean value the true of empty or false if houldn't be empty
     */
    public boolean isWordsEmpty() {
        return words.isEmpty();
    }

    /**
     * This method remove an item inside of list.
     * @param index the index position to delete item.
     * @return the item value deleted.
     */
    public Word removeWord(int index) {
        value = null;
        boundingBox = null;
        return words.remove(index);
    }

    /**
     * This method set list value inside the line, replacing the previous one.
     * @param words the ArrayList that have word value to set this line.
     */
    public void setWords(List<Word> words) {
        value = null;
        boundingBox = null;
        this.words = words;
    }

    /**
     * Sorts the held list in place, so a list passed to the constructor or setWords is reordered
     * too.
     */
    public void sort(Comparator<Word> comparator) {
        value = null;
        Collections.sort(words, comparator);
    }

    @Override
    public String toString() {
        return "Line{" +
                "words=" + words +
                '}';
    }

    public static class Comparators {

        /**
         * Top to bottom, then left to right for lines with the same top; equal top and left
         * compare as equal.
         */
        public static Comparator<Line> HORIZONTAL_LTR = new Comparator<Line>() {
            @Override
            public int compare(@NonNull Line line1, @NonNull Line line2) {
                if (line1.getBoundingBox().top == line2.getBoundingBox().top) {
                    if (line1.getBoundingBox().left == line2.getBoundingBox().left) {
                        return 0;
                    }
                    return line1.getBoundingBox().left > line2.getBoundingBox().left ? 1 : -1 ;
                }
                return line1.getBoundingBox().top > line2.getBoundingBox().top ? 1 : -1 ;
            }
        };

        /**
         * Top to bottom like HORIZONTAL_LTR, but lines sharing a top run right to left: the larger
         * right edge comes first.
         */
        public static Comparator<Line> HORIZONTAL_RTL = new Comparator<Line>() {
            @Override
            public int compare(@NonNull Line line1, @NonNull Line line2) {
                if (line1.getBoundingBox().top == line2.getBoundingBox().top) {
                    if (line1.getBoundingBox().right == line2.getBoundingBox().right) {
                        return 0;
                    }
                    return line1.getBoundingBox().right < line2.getBoundingBox().right ? 1 : -1 ;
                }
                return line1.getBoundingBox().top > line2.getBoundingBox().top ? 1 : -1 ;
            }
        };

        /**
         * Orders only by right edge, largest first, so columns read right to left; top is ignored
         * and lines with the same right edge compare as equal.
         */
        public static Comparator<Line> VERTICAL_RTL = new Comparator<Line>() {
            @Override
            public int compare(@NonNull Line line1, @NonNull Line line2) {
                if (line1.getBoundingBox().right == line2.getBoundingBox().right) {
                    return 0;
                }
                return line1.getBoundingBox().right < line2.getBoundingBox().right ? 1 : -1 ;
            }
        };
    }
}
