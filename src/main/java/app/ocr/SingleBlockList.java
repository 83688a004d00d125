/*
 * Wraps one recognized word as a one-line list; word is assigned before the inner SingleSourceList
 * is built, because that constructor reads it.
 */
package app.ocr;

import java.util.ArrayList;

import vision.text.layout.TextLine;
import vision.text.layout.Word2;

class SingleBlockList extends ArrayList<TextLine> {
    final Word2 word;

    SingleBlockList(TextSegmenter segmenter, Word2 word) {
        super();
        this.word = word;
        add(new TextLine(new SingleSourceList(this)));
    }
}
