package de.welmetia.pleditor.generator.format;

/**
 * Visitor over the segment kinds; each segment calls the method of its own kind in accept.
 */
public interface SegmentVisitor {
    public void visitSegmentSequence( SegmentSequence anElement );

    public void visitFormatSegment( FormatSegment anElement );

    public void visitTextSegment( TextSegment anElement );

    public void visitCodeSegment( CodeSegment anElement );
}
