/*
 * Turns a segment tree into an HTML string by walking it with the inherited traversal and
 * appending to one shared buffer. Text is HTML-escaped, and code segments are emitted escaped
 * together with their dollar delimiters. Each format segment is wrapped in the matching tag around
 * its traversed content. The buffer lives in the instance, so conversions on one converter must
 * not overlap.
 */
package de.welmetia.pleditor.generator.format;

public class HtmlSegmentConverter extends SegmentTraverser {
    private StringBuffer buffer;

    public HtmlSegmentConverter() {
        this.buffer = new StringBuffer();
    }

    public String convert( Segment segment ) {
        // Clearing first lets one converter be reused; the result holds only what this call
        // appended.
        buffer.delete( 0, buffer.length() );

        segment.accept( this );

        return buffer.toString();
    }

    protected void append( String s ) {
        buffer.append( s );
    }

    @Override
    public void visitTextSegment( TextSegment segment ) {
        append( escape( segment.getText() ) );
    }

    @Override
    public void visitCodeSegment( CodeSegment segment ) {
        // toString keeps the surrounding dollars, so code "x" renders as $x$.
        append( escape( segment.toString() ) );
    }

    @Override
    public void visitFormatSegment( FormatSegment segment ) {
        String htmlTag = null;
        // Maps the marker char to a tag, e.g. BOLD 'f' becomes b. All five FORMATS entries are
        // covered, so the default branch is not reached for a FormatSegment built through its
        // checking constructor.
        switch (segment.getType()) {
            case FormatSegment.BOLD:
                htmlTag = "b";
                break;
            case FormatSegment.ITALIC:
                htmlTag = "i";
                break;
            case FormatSegment.UNDERLINED:
                htmlTag = "u";
                break;
            case FormatSegment.SUB:
                htmlTag = "sub";
                break;
            case FormatSegment.SUPER:
                htmlTag = "sup";
                break;
            default:
                throw new IllegalStateException( new StringBuffer("Invalid segment type: ").append(segment.getType()).toString() );
        }

        append( new StringBuffer("<").append(htmlTag).append(">").toString() );
        // The superclass visits the wrapped segment between the opening and closing tag, so nested
        // formats produce properly nested tags such as <b><i>x</i></b>.
        super.visitFormatSegment( segment );
        append( new StringBuffer("</").append(htmlTag).append(">").toString() );
    }

    /**
     * Returns null for null. Example: "a<b\r\n\t" becomes "a&lt;b<br/>", because '\r' and tabs are
     * dropped and '\n' turns into a line break.
     */
    protected static String escape( String value ) {
        if (value == null) return null;

        StringBuffer buffer = new StringBuffer();
        char[] str = value.toCharArray();

        for (int i = 0; i < str.length; i++) {
            switch (str[i]) {
                case '<':
                    buffer.append( "&lt;" );
                    break;
                case '>':
                    buffer.append( "&gt;" );
                    break;
                case '"':
                    buffer.append( "&quot;" );
                    break;
                case '&':
                    buffer.append( "&amp;" );
                    break;
                case '\n':
                    buffer.append( "<br/>" ); // Die tatsaechlichen Zeilenumbrueche muessen auf "<br/>" geaendert werden
                    break;
                case '\r':
                    break;
                case '\t':
                    break; // Tabs werden nicht ausgewertet
                default:
                    buffer.append( str[i] );
            }
        }

        return buffer.toString();
    }
}
