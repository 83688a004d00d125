package com.lorraria.scr.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The class Paragraph is the highest level parent for {@link Line}
 */
@SuppressWarnings("unused")
public class Paragraph {

    /**
     * This list contain all line in this paragraph to set up!
     */
    private List<Line> lines;

    /**
     * This Rect get bounding box form the paragraph
     */
    private Rect boundingBox;

    /**
     * This constructor is init line empty to prevent NPE for future method use
     */
    public Paragraph() {
        // The empty list lets addLine and getValue work on a new Paragraph without a null check.
        this.lines = new ArrayList<>();
    }

    /**
     * This constructor is to build paragraph with list line to set up the paragraph object
     * @param lines this list contain all the line of the paragraph
     */
    public Paragraph(List<Line> lines) {
        // The given list is held as is, so later changes the caller makes to it do not clear the
        // cached box.
        this.lines = lines;
    }

    /**
     * This method may be use to add line into list inside of the paragraph.
     * @param line this item line is to put in the list
     * @return this boolean answer if there no problem with add of item inside!
     */
    public boolean addLine(Line line){
        // Only the box is cached; getValue is rebuilt on every call.
        boundingBox = null;
        return lines.add(line);
    }

    /**
     * This method test all line to build the smallest rectangle that contains the bounding box of every line.
     * @return this boundingBox that put a Rect around all lines of the paragraph
     */
    public Rect getBoundingBox() {
        // The box is kept until addLine, removeLine or setLines clears it; words added to a Line
        // afterwards are not seen here.
        if (boundingBox == null) {
            // There is no empty check here: a paragraph with no lines throws on get(0), so callers
            // need at least one line.
            Line line = lines.get(0);
            int left = line.getBoundingBox().left;
            int top = line.getBoundingBox().top;
            int right = line.getBoundingBox().right;
            int bottom = line.getBoundingBox().bottom;
            for (int i = 1, n = lines.size() ; i < n ; i++) {
                // A Line with no words reports (0,0,0,0), which stretches the union to the origin.
                Rect rect = lines.get(i).getBoundingBox();
                if (rect.left < left)
                    left = rect.left;
                if (rect.top < top)
                    top = rect.top;
                if (rect.right > right)
                    right = rect.right;
                if (rect.bottom > bottom)
                    bottom = rect.bottom;
            }
            boundingBox = new Rect(left, top, right, bottom);
        }
        return boundingBox;
    }

    /**
     * This method get the height of the paragraph.
     * @return the integer value to have the height of the paragraph.
     */
    public int getHeight() {
        return getBoundingBox().height();
    }

    /**
     * This method get one line inside of the list.
     * @param index the index position of item.
     * @return the line inside of the list.
     */
    public Line getLine(int index){
        return lines.get(index);
    }

    /**
     * This method get size of items in list.
     * @return the int value of items in list.
     */
    public int getLinesSize() {
        return lines.size();
    }

    /**
     * This method joins the value of every line, each followed by a new line.
     * @return the string build with line for the paragraph
     */
    public String getValue(){
        // Every line, the last included, ends with "\n"; lines "a" and "b" give "a\nb\n", and no
        // lines give "".
        StringBuilder stringBuilder = new StringBuilder();
        for (Line line : lines) {
            stringBuilder.append(line.getValue()).append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * This method get the width of the paragraph.
     * @return the integer value to have the width of the paragraph.
     */
    public int getWidth() {
        return getBoundingBox().width();
    }

    /**
     * This method get information IF the list inside of the parent is empty or not!
     * @return the boolean value the true of empty or false if houldn't be empty
     */
    public boolean isLinesEmpty(){
        return lines.isEmpty();
    }

    /**
     * This method remove an item inside of list.
     * @param index the index position to delete item.
     * @return the item value deleted.
     */
    public Line removeLine(int index){
        boundingBox = null;
        return lines.remove(index);
    }

    /**
     * This method set list inside the parent, replacing the previous one.
     * @param lines the list of lines to set
     */
    public void setLines(List<Line> lines){
        boundingBox = null;
        this.lines = lines;
    }
}
