/*
 * Stand-in for play-services-vision's Text (not served by any registry): a recognized piece of text
 * (block, line or word) with its box and its parts. Only the members the app calls.
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.List;

public interface Text {
    String getValue();

    Rect getBoundingBox();

    List<? extends Text> getComponents();
}
