/*
 * Ordered container of child segments that itself counts as a segment, which lets parsed text nest
 * as a tree. Children keep insertion order. toString concatenates their markup, and containsCode
 * is true as soon as any child contains code. getSegments returns the list itself, which
 * SegmentTraverser iterates.
 */
package de.welmetia.pleditor.generator.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SegmentSequence implements Segment {
    private final List segments;

    public SegmentSequence() {
        this.segments = new ArrayList();
    }

    public void addSegment( Segment segment ) {
        this.segments.add( segment );
    }

    public int getSize() {
        return this.segments.size();
    }

    public Segment getSegment( int index ) {
        return (Segment)this.segments.get( index );
    }

    public Collection getSegments() {
        return this.segments;
    }

    @Override
    public boolean containsCode() {
        // Stops at the first child with code; an empty sequence gives false.
        for (int i = 0; i < getSize(); i++) {
            Segment s = getSegment( i );
            if (s.containsCode()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isComplex() {
        return true;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < getSize(); i++) {
            Segment s = getSegment( i );
            result.append( s );
        }
        return result.toString();
    }

    @Override
    public void accept(SegmentVisitor visitor) {
        visitor.visitSegmentSequence( this );
    }
}
