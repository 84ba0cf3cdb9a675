/*
 * Holds one piece of embedded code text as a leaf segment. It always reports that it contains code
 * and is complex, prints itself wrapped in dollar signs, and sends visitors to visitCodeSegment.
 */
package de.welmetia.pleditor.generator.format;

public class CodeSegment implements Segment {
    private final String code;

    public CodeSegment(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    @Override
    public boolean containsCode() {
        return true;
    }

    @Override
    public boolean isComplex() {
        return true;
    }

    @Override
    public String toString() {
        return new StringBuffer("$").append(this.code).append("$").toString();
    }

    @Override
    public void accept(SegmentVisitor visitor) {
        visitor.visitCodeSegment(this);
    }
}
