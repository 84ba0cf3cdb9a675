/*
 * Wraps a segment in one of five formatting types, each identified by a single marker character.
 * FORMATS lists the accepted characters and is also the order in which FormatParser tries them.
 * The constructor rejects any other character, so every instance carries a known type. toString
 * rebuilds the {c}...{c} markup around the wrapped segment, and containsCode defers to it.
 */
package de.welmetia.pleditor.generator.format;

public class FormatSegment implements Segment {
    public static final char BOLD = 'f';
    public static final char ITALIC = 'k';
    public static final char UNDERLINED = 'u';
    public static final char SUPER = 'h';
    public static final char SUB = 't';

    public static final char[] FORMATS = new char[] {
        BOLD, 
        ITALIC,
        UNDERLINED,
        SUPER,
        SUB
    };

    private final char type;
    private final Segment formatedSegment;

    public FormatSegment( char type, Segment segment ) {
        // Does a linear membership check against FORMATS; an unknown char such as 'x' throws
        // IllegalArgumentException.
        boolean ok = false;
        for (int i = 0; i < FORMATS.length; i++) {
            if (type == FORMATS[i]) {
                ok = true;
                break;
            }
        }
        if (!ok) {
            throw new IllegalArgumentException( new StringBuffer("Unbekannter Formattyp: ").append(type).toString() );
        }

        this.type = type;
        this.formatedSegment = segment;
    }

    public char getType() {
        return this.type;
    }

    public Segment getFormatedSegment() {
        return this.formatedSegment;
    }

    @Override
    public boolean containsCode() {
        return this.formatedSegment.containsCode();
    }

    @Override
    public boolean isComplex() {
        return true;
    }

    @Override
    public String toString() {
        return new StringBuffer("{").append(this.type).append("}")
            .append(this.formatedSegment)
            .append("{").append(this.type).append("}")
            .toString();
    }

    @Override
    public void accept(SegmentVisitor visitor) {
        visitor.visitFormatSegment( this );
    }
}
