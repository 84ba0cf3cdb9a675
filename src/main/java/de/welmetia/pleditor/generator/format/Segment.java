package de.welmetia.pleditor.generator.format;

/**
 * Part of a formatted text: plain text, code between '$', a format marker or a sequence of these.
 * toString gives back the source syntax.
 */
public interface Segment {
    public boolean containsCode();

    public boolean isComplex();

    public void accept( SegmentVisitor visitor );
}
