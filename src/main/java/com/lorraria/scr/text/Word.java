package com.lorraria.scr.text;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The word contain the value of the item inside of image. It's the smallest piece of text for Object.
 */
@SuppressWarnings("unused")
public class Word {

    /**
     * THis value has the bounding box for the element inside of image
     */
    private Rect boundingBox;

    /**
     * This String contain the text value of the word
     */
    private String value;

    /**
     * This String contain the language for the value
     */
    private String language;

    /**
     * This constructor put the base data inside of the word
     * @param value the word valueget from block OCR
     * @param boundingBox the bounding box one block OCR found
     */
    public Word(@NonNull String value, @NonNull Rect boundingBox) {
        // With this constructor the language stays null until setLanguage is called.
        this.value = value;
        this.boundingBox = boundingBox;
    }

    /**
     * This word constructor put the base data inside of the word
     * @param value the word valueget from block OCR
     * @param language the language for the value
     * @param boundingBox the bounding box one block OCR found
     */
    public Word(@NonNull String value, @NonNull String language, @NonNull Rect boundingBox) {
        this.value = value;
        this.language = language;
        this.boundingBox = boundingBox;
    }

    /**
     * This method get the bounding box for the word value block
     * @return the base Rect we get from the OCR
     */
    @NonNull
    public Rect getBoundingBox() {
        // Returns the held Rect itself; changing it moves this word, but a Line that has already
        // cached its box will not notice.
        return boundingBox;
    }

    /**
     * This method get the language of value for the word
     * @return the language of the word, or null if not set
     */
    @Nullable
    public String getLanguage() {
        return language;
    }

    /**
     * This method get value of word wo to use others operation on or change of value
     * @return the String value for the Word
     */
    @NonNull
    public String getValue() {
        return value;
    }

    /**
     * This method set the bounding box for the Word
     * @param boundingBox the Rect item that say where we go found the elements in image
     */
    public void setBoundingBox(@NonNull Rect boundingBox) {
        // A Line holding this word keeps its cached box until that line's word list changes.
        this.boundingBox = boundingBox;
    }

    /**
     * This method set the language for the Word
     * @param language the string that is representing a language or confident language
     */
    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    /**
     * This method set value in the Word
     * @param value the String that is representing a value for one piece of text
     */
    public void setValue(@NonNull String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The language is left out of this text.
        return "Word{" +
                "boundingBox=" + boundingBox +
                ", value='" + value + '\'' +
                '}';
    }
}
