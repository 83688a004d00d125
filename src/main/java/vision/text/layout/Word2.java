/*
 * Pairs a recognized word's string with its rectangle, and TextLine reads both to build its text
 * and its enclosing box.
 */
package vision.text.layout;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class Word2 {

    private Rect boundingBox;
    private String value;

    /**
     * The rectangle is stored by reference, so changing it later also changes this word's box and
     * any line box computed after that.
     */
    public Word2(@NonNull String value, @NonNull Rect boundingBox) {
        this.value = value;
        this.boundingBox = boundingBox;
    }

    @NonNull
    public Rect getBoundingBox() {
        return boundingBox;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Word{" +
                "boundingBox=" + boundingBox +
                ", value='" + value + '\'' +
                '}';
    }
}
