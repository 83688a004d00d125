/*
 * Stand-in for play-services-vision's TextBlock (not served by any registry). The same class also
 * carries the block's lines and their words (the library's Line and Element), which the app reads
 * only as Text: a value, a box and the parts a line or word down.
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class TextBlock implements Text {
    private final String value;
    private final Rect boundingBox;
    private final List<TextBlock> components;

    TextBlock(String value, Rect boundingBox, List<TextBlock> components) {
        this.value = value;
        this.boundingBox = boundingBox;
        this.components = components;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** A new list each call, as the library gives. */
    @Override
    public List<? extends Text> getComponents() {
        return new ArrayList<>(components);
    }
}
