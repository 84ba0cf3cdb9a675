/*
 * Leaf of the segment tree: both flags are constant false, and accept hands the segment to the
 * visitor's text method.
 */
package de.welmetia.pleditor.generator.format;

/**
 * Plain text without code or format markers. toString gives the text unchanged.
 */
public class TextSegment implements Segment {
    /**
     * Not checked for null; toString then returns null.
     */
    private final String text;

    public TextSegment( String text ) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public boolean containsCode() {
        return false;
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public String toString() {
        return this.text;
    }

    @Override
    public void accept( SegmentVisitor visitor ) {
        visitor.visitTextSegment( this );
    }
}
