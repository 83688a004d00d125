/*
 * Stand-in for play-services-vision's TextRecognizer (not served by any registry): the on-device
 * recognizer, handing the frame's bitmap to Debian's tesseract-ocr (standin.Tesseract) and giving
 * its blocks, lines and words with their boxes. Operational when the tesseract command runs.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.Tesseract;

/**
 * Unlike the library, which recognizes text with an on-device model, this stub runs the tesseract
 * command on a PNG copy of the frame. Here isOperational is true only when "tesseract --version"
 * exits with 0, and a failed tesseract read gives an empty array instead of an error.
 */
public class TextRecognizer {
    private TextRecognizer() {
    }

    public boolean isOperational() {
        try {
            return new ProcessBuilder("tesseract", "--version").start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        List<Tesseract.Item> items;
        try {
            items = Tesseract.read(png.toByteArray());
        } catch (IOException e) {
            return blocks;
        }
        for (Tesseract.Item block : items) {
            if (block.level != Tesseract.BLOCK) continue;
            List<TextBlock> lines = new ArrayList<>();
            for (Tesseract.Item line : items) {
                if (line.level != Tesseract.LINE || !block.holds(line)) continue;
                List<TextBlock> words = new ArrayList<>();
                for (Tesseract.Item word : items) {
                    if (word.level == Tesseract.WORD && line.holds(word)) {
                        words.add(new TextBlock(word.text, box(word), new ArrayList<>()));
                    }
                }
                if (!words.isEmpty()) lines.add(new TextBlock(join(words, " "), box(line), words));
            }
            if (!lines.isEmpty()) blocks.append(blocks.size(), new TextBlock(join(lines, "\n"), box(block), lines));
        }
        return blocks;
    }

    /** Nothing to free: each detect runs its own tesseract process, which has ended. */
    public void release() {
    }

    private static Rect box(Tesseract.Item item) {
        return new Rect(item.left, item.top, item.right, item.bottom);
    }

    private static String join(List<TextBlock> parts, String separator) {
        StringBuilder text = new StringBuilder();
        for (TextBlock part : parts) {
            text.append(text.length() == 0 ? "" : separator).append(part.getValue());
        }
        return text.toString();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
