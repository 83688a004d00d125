/*
 * Groups text lines into a block that reports their joined text and the smallest rectangle
 * enclosing every line box. The rectangle is computed on first request and then cached. The list
 * is kept by reference, so later changes to it or to its lines do not reach a rectangle that is
 * already cached.
 */
package vision.text.layout;

import android.graphics.Rect;

import java.util.List;

public class TextBlock2 {

    private List<TextLine> lines;

    private Rect boundingBox;

    public TextBlock2(List<TextLine> lines) {
        this.lines = lines;
    }

    public Rect getBoundingBox() {

        // Needs at least one line, because an empty list makes lines.get(0) throw.
        if (boundingBox == null) {

            TextLine line = lines.get(0);
            int left = line.getBoundingBox().left;
            int top = line.getBoundingBox().top;
            int right = line.getBoundingBox().right;
            int bottom = line.getBoundingBox().bottom;

            // Widens the box to the union of the line boxes. For example, (10,5,50,20) and
            // (0,25,40,40) give (0,5,50,40).
            for (int i = 1, count = lines.size(); i < count; i++) {

                Rect box = lines.get(i).getBoundingBox();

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

        return boundingBox;
    }

    public TextLine getLine(int index) {
        return lines.get(index);
    }

    public int getLineCount() {
        return lines.size();
    }

    public String getText() {

        StringBuilder buffer = new StringBuilder();

        // Every line, including the last, gets a trailing newline, so lines "a" and "b" give
        // "a\nb\n".
        for (TextLine line : lines) {
            buffer.append(line.getText());
            buffer.append("\n");
        }

        return buffer.toString();
    }
}
