/*
 * Default visitor that walks a segment tree depth-first. Sequences visit each child in order,
 * format segments visit their wrapped segment, and leaves do nothing, so subclasses override only
 * the node kinds they handle.
 */
package de.welmetia.pleditor.generator.format;

import java.util.Iterator;

public class SegmentTraverser implements SegmentVisitor {
    public void visitSegmentSequence( SegmentSequence anElement ) {
        for (Iterator it = anElement.getSegments().iterator(); it.hasNext(); ) {
            Segment s = (Segment)it.next();
            s.accept( this );
        }
    }

    public void visitFormatSegment( FormatSegment anElement ) {
        anElement.getFormatedSegment().accept( this );
    }

    public void visitTextSegment( TextSegment anElement ) {}

    public void visitCodeSegment( CodeSegment anElement ) {}
}
