/*
 * Parses marked-up text into a segment tree. Text between single dollar signs becomes a
 * CodeSegment, and text between matching three-character markers such as {f}...{f} becomes a
 * FormatSegment whose inner text is parsed recursively. Everything else becomes TextSegments. The
 * public entry turns the string into a char array and runs the private range parser over the whole
 * array. It unwraps a one-element sequence, so callers get the bare segment.
 */
package de.welmetia.pleditor.generator.format;

import java.text.ParseException;

public class FormatParser {
    public static Segment parse( String formatedText ) throws ParseException {
        // Null yields null, and an empty string yields an empty TextSegment instead of an empty
        // SegmentSequence.
        if (formatedText == null) return null;

        if (formatedText.length() == 0) return new TextSegment( "" );

        char[] code = formatedText.toCharArray();

        SegmentSequence result = parse( code, 0, code.length );

        if (result.getSize() == 1) {
            return result.getSegment( 0 );
        } else {
            return result;
        }
    }

    /**
     * Scans code[start, end), with start marking the beginning of pending plain text, and flushes
     * that text as a TextSegment before each marker. Example: "a$x$b" yields Text "a", Code "x",
     * Text "b".
     */
    private static SegmentSequence parse( char[] code, int start, int end ) throws ParseException {
        SegmentSequence result = new SegmentSequence();

        for (int offset = start; offset < end; offset++) {
            if (isCode( code, offset )) {
                if (offset > start) {
                    result.addSegment( new TextSegment( new String( code, start, offset - start ) ) );
                }
                // The opening dollar is skipped and code runs to the next dollar; format markers
                // inside it are not looked at.
                start = offset + 1;
                offset++;
                while ((offset < end) && !isCode( code, offset )) {
                    offset++;
                }
                // The reported offset start - 1 points at the opening dollar.
                if (offset == end) throw new ParseException( "Code-Segment wurde nicht geschlossen.", start - 1 );

                result.addSegment( new CodeSegment( new String( code, start, offset - start ) ) );
                start = offset + 1;
            } else {
                // Markers are tried in FORMATS order, and the first match ends the loop through
                // the break below.
                for (int format = 0; format < FormatSegment.FORMATS.length; format++) {
                    char formatChar = FormatSegment.FORMATS[format];
                    if (isFormat( formatChar, code, offset )) {
                        if (offset > start) {
                            result.addSegment( new TextSegment( new String( code, start, offset - start ) ) );
                        }

                        // Start skips the three-character opener, and the closer search uses the
                        // same format char. So {f}a{k}b{k}c{f} nests, while an inner {f} would
                        // close the outer segment early.
                        start = offset + 3;
                        offset = start;
                        while ((offset < end) && !isFormat( formatChar, code, offset )) {
                            offset++;
                        }
                        if (offset == end) {
                            throw new ParseException( "Format-Segment {" + formatChar + "} wurde nicht geschlossen.", start - 3 );
                        }
                        SegmentSequence formated = parse( code, start, offset );
                        result.addSegment( new FormatSegment( formatChar, (formated.getSize() == 1) ? formated.getSegment( 0 ) : formated ) );
                        start = offset + 3;
                        // Together with the loop's offset++, this puts offset just past the
                        // closing marker, equal to the new start.
                        offset += 2;
                        break;
                    }
                }
            }
        }
        // Flushes the text after the last marker.
        if (start < end) {
            result.addSegment( new TextSegment( new String( code, start, end - start ) ) );
        }

        return result;
    }

    private static boolean isCode( char[] code, int offset ) {
        if ((offset < code.length) && (code[offset] == '$')) return true;
        return false;
    }

    /**
     * Checking offset < length - 2 ensures both following characters exist before they are read.
     */
    private static boolean isFormat( char format, char[] code, int offset ) {
        if ((offset < code.length - 2) && 
            (code[offset] == '{') && (code[offset + 1] == format) && (code[offset + 2] == '}')) return true;
        return false;
    }
}
