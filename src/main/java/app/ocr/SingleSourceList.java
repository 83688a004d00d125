/*
 * Word list holding only the owner's word, forming the single line that SingleBlockList builds.
 */
package app.ocr;

import java.util.ArrayList;

import vision.text.layout.Word2;

class SingleSourceList extends ArrayList<Word2> {
    final SingleBlockList owner;

    SingleSourceList(SingleBlockList owner) {
        super();
        this.owner = owner;
        add(this.owner.word);
    }
}
