/*
 * Pairs a text value with its bounding Rect and an optional language, and orders such words by
 * position. The natural ordering and the HORIZONTAL comparator compare left edges, and VERTICAL
 * compares top edges, so sorting a list arranges words left to right or top to bottom.
 */
package com.qualelin.common.ocr;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Comparator;

public class Word implements Comparable<Word> {
    private Rect boundingBox;
    private String value;
    /**
     * Stays null when the two-argument constructor is used; getLanguage is the only getter marked
     * Nullable.
     */
    private String language;

    public Word(@NonNull String value, @NonNull Rect boundingBox) {
        this.value = value;
        this.boundingBox = boundingBox;
    }

    public Word(@NonNull String value, @NonNull String language, @NonNull Rect boundingBox) {
        this.value = value;
        this.language = language;
        this.boundingBox = boundingBox;
    }

    @Override
    public int compareTo(Word word) {
        // Natural order uses the left edge only, so two words in different rows with the same left
        // edge compare as equal.
        return Word.Comparators.HORIZONTAL.compare(this, word);
    }

    @NonNull
    public Rect getBoundingBox() {
        return boundingBox;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    public void setBoundingBox(@NonNull Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    public void setValue(@NonNull String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Word{" +
                "boundingBox=" + boundingBox +
                ", value='" + value + '\'' +
                '}';
    }

    public static class Comparators {
        public static Comparator<Word> HORIZONTAL =
                new Comparator<Word>() {
                    @Override
                    public int compare(@NonNull Word word1, @NonNull Word word2) {
                        if (word1.getBoundingBox().left == word2.getBoundingBox().left) {
                            return 0;
                        }

                        // Returns only -1, 0 or 1 rather than subtracting coordinates; for left 10
                        // versus left 40 the result is -1, so the first word sorts earlier.
                        return word1.getBoundingBox().left > word2.getBoundingBox().left ? 1 : -1;
                    }
                };

        public static Comparator<Word> VERTICAL =
                new Comparator<Word>() {
                    @Override
                    public int compare(@NonNull Word word1, @NonNull Word word2) {
                        // Same scheme as HORIZONTAL but on the top edge: top 5 versus top 5 gives
                        // 0 even when the words sit at different x positions.
                        if (word1.getBoundingBox().top == word2.getBoundingBox().top) {
                            return 0;
                        }

                        return word1.getBoundingBox().top > word2.getBoundingBox().top ? 1 : -1;
                    }
                };
    }
}
