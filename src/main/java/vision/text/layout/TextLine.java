/*
 * Holds the words of one text line and derives its text and enclosing rectangle from them. Both
 * are cached until addWord clears the caches. The nested comparators sort lines by their bounding
 * boxes: by top and then by the left or right edge, or by the right edge alone.
 */
package vision.text.layout;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TextLine {

    private List<Word2> words;

    private String text;

    private Rect boundingBox;

    public TextLine() {
        this.words = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference, so outside changes to it skip the cache clearing that
     * addWord does.
     */
    public TextLine(List<Word2> words) {
        this.words = words;
    }

    public boolean addWord(Word2 word) {
        // Clears both caches so that the next getText or getBoundingBox call includes the new
        // word.
        this.text = null;
        this.boundingBox = null;

        return this.words.add(word);
    }

    public Rect getBoundingBox() {

        if (boundingBox == null) {

            // An empty line gets a zero-size rectangle at the origin instead of failing on
            // words.get(0).
            if (isEmpty()) {
                boundingBox = new Rect(0, 0, 0, 0);
            } else {
                Word2 word = words.get(0);
                int left = word.getBoundingBox().left;
                int top = word.getBoundingBox().top;
                int right = word.getBoundingBox().right;
                int bottom = word.getBoundingBox().bottom;

                for (int i = 1, count = words.size(); i < count; i++) {

                    Rect box = words.get(i).getBoundingBox();

                    if (box.left < left)
                        left = box.left;
                    if (box.top < top)
                        top = box.top;
                    if (box.right > right)
                        right = box.right;
                    if (box.bottom > bottom)
                        bottom = box.bottom;
                }

                boundingBox = new Rect(left, top, right, bottom);
            }
        }

        return boundingBox;
    }

    public int getHeight() {
        return getBoundingBox().height();
    }

    public String getText() {

        if (text == null) {

            StringBuilder buffer = new StringBuilder();

            for (Word2 w : words) {
                buffer.append(w.getValue());
                buffer.append(" ");
            }

            // trim drops the trailing space, so the words "12" and "Main" give "12 Main".
            text = buffer.toString().trim();
        }

        return text;
    }

    public int getWidth() {
        return getBoundingBox().width();
    }

    public Word2 getWord(int index) {
        return words.get(index);
    }

    public int getWordCount() {
        return words.size();
    }

    public boolean isEmpty() {
        return words.isEmpty();
    }

    @Override
    public String toString() {
        return "Line{words=" + words + '}';
    }

    public static class LineComparators {

        /**
         * Sorts by ascending top, with ties broken by ascending left. For example, two lines with
         * top 10 and lefts 30 and 5 put the left-5 line first.
         */
        public static Comparator<TextLine> topLeftOrder = new Comparator<TextLine>() {
            @Override
            public int compare(@NonNull TextLine o1, @NonNull TextLine o2) {
                if (o1.getBoundingBox().top == o2.getBoundingBox().top) {

                    if (o1.getBoundingBox().left == o2.getBoundingBox().left)
                        return 0;
                    else if (o1.getBoundingBox().left > o2.getBoundingBox().left)
                        return 1;
                } else if (o1.getBoundingBox().top > o2.getBoundingBox().top) {
                    return 1;
                }

                return -1;
            }
        };

        /**
         * Sorts by ascending top, with ties broken by descending right edge, so on the same row
         * the line that reaches furthest right comes first.
         */
        public static Comparator<TextLine> topRightOrder = new Comparator<TextLine>() {
            @Override
            public int compare(@NonNull TextLine o1, @NonNull TextLine o2) {
                if (o1.getBoundingBox().top == o2.getBoundingBox().top) {

                    if (o1.getBoundingBox().right == o2.getBoundingBox().right)
                        return 0;
                    else if (o1.getBoundingBox().right < o2.getBoundingBox().right)
                        return 1;
                } else if (o1.getBoundingBox().top > o2.getBoundingBox().top) {
                    return 1;
                }

                return -1;
            }
        };

        /**
         * Sorts by descending right edge, whatever the vertical position.
         */
        public static Comparator<TextLine> rightOrder = new Comparator<TextLine>() {
            @Override
            public int compare(@NonNull TextLine o1, @NonNull TextLine o2) {
                if (o1.getBoundingBox().right == o2.getBoundingBox().right)
                    return 0;
                else if (o1.getBoundingBox().right < o2.getBoundingBox().right)
                    return 1;

                return -1;
            }
        };
    }
}
