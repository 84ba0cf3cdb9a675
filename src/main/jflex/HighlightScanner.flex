/*
 * Lexer zum Einfaerben von PL-Code im Editor (PLSyntaxTextAreaUI). Erzeugt mit JFlex 1.9.1 die
 * Klasse de.welmetia.pleditor.generator.parser.speclanguage.ui.HighlightScanner.
 * Liefert nur farbige Abschnitte; Bezeichner, Leerraum und unbekannte Zeichen bleiben Luecken.
 */
package de.welmetia.pleditor.generator.parser.speclanguage.ui;

%%

%public
%class HighlightScanner
%function next_segment
%type SyntaxSegment
%char
%unicode

%{
    /**
     * Das Textende wurde erreicht; der Abschnitt, der es erreicht hat, wurde noch geliefert.
     */
    public boolean isEofReached() {
        return zzAtEOF;
    }

    private SyntaxSegment segment(final int type) {
        return new SyntaxSegment(type, (int) yychar, (int) yychar + yylength() - 1);
    }
%}

%eofval{
    return null;
%eofval}

Bezeichner  = [A-Za-z_\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df][A-Za-z0-9_\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df]*

%%

"ABBRUCH" | "ABLAUF" | "ALLE" | "AUS" | "BIS" | "DANN" | "DATUMSWERT" | "EIGENSCHAFT" | "ENDE"
  | "FALSCH" | "FELD" | "WERT" | "FEHLER" | "FUER" | "FUNKTION" | "GIB" | "GILT" | "HAT" | "IST"
  | "JEDES" | "MATERIAL" | "MIT" | "PRUEFE" | "REIHE" | "RUECKGABE" | "SCHRITTWEITE" | "SOLANGE"
  | "SONST" | "THEMENBEREICH" | "TYP" | "VAR" | "VON" | "WAHR" | "WENN" | "WIEDERHOLE" | "LEER"
  | "ANZAHL" | "INDEX" | "MAPPEN" | "NACH" | "EXISTIERT" | "MINDESTENS" | "GENAU" | "HOECHSTENS"
  | "IDENTISCH" | "MIN" | "MAX" | "SUMME" | "MITTEL" | "MEDIAN" | "VARIANZ" | "STABW" | "GLOBAL"
  | "ANLEGEN" | "LOESCHEN" | "SATZ" | "KOMMAZAHL" | "ZEICHENKETTE" | "DATUM" | "ZEIT"
  | "GANZZAHL" | "KATEGORIE" | "WAHRHEITSWERT"
                        { return segment(SyntaxSegment.KEYWORD); }
"NICHT" | "ODER" | "UND" | "IN"
                        { return segment(SyntaxSegment.OPERATOR_KEYWORD); }
{Bezeichner}            { }
[0-9]+ ("." [0-9]+)?    { return segment(SyntaxSegment.NUMBER); }
\' ([^\'\\] | \\ [^])* (\' | \\)?
                        { return segment(SyntaxSegment.STRING); }
\" [^\"]* \"?           { return segment(SyntaxSegment.COMMENT); }
"/=" | "<=" | ">=" | "=>" | "=<" | "*" | "/" | "+" | "-" | "=" | "<" | ">"
                        { return segment(SyntaxSegment.OPERATOR_SYMBOL); }
".." | "--" | "-+" | "+-" | "++" | ":=" | "=:" | "#" | "," | ";" | "(" | ")" | "[" | "]" | "{"
  | "}" | "&" | "."
                        { return segment(SyntaxSegment.MISC_SYMBOL); }
[^]                     { }
