/*
 * Immutable source span of a keyword, given as start line, start column, end line and end column.
 * Each value is shifted by one unless the caller passes false.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaKeywordLocation {

    private final int endright;
    private final int endleft;
    private final int left;
    private final int right;

    public MetaKeywordLocation(final int left, final int right,
            final int endleft,
            final int endright) {
        this(left, right, endleft, endright, true);

    }

    public MetaKeywordLocation(final int left, final int right,
            final int endleft,
            final int endright,
            final boolean increaseValue) {
        super();
        final int increase = increaseValue ? 1 : 0;
        this.left = left + increase;
        this.right = right + increase;
        this.endleft = endleft + increase;
        this.endright = endright + increase;
    }

    public int getEndColumn() {
        return endright;
    }

    public int getEndLine() {
        return endleft;
    }

    public int getStartLine() {
        return left;
    }

    public int getStartColumn() {
        return right;
    }
}
