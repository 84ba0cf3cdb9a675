/*
 * Lexer der Spezifikationssprache (PL). Erzeugt mit JFlex 1.9.1 die Klasse
 * de.welmetia.pleditor.generator.parser.speclanguage.Scanner.
 */
package de.welmetia.pleditor.generator.parser.speclanguage;

import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.MessageContextInterface;

%%

%public
%class Scanner
%cupsym Symbols
%cup
%line
%column
%unicode

%{
    /**
     * Kontext fuer Fehlermeldungen.
     */
    private MessageContextInterface context = null;

    /**
     * Inhalt und Anfang der gerade gelesenen Zeichenkette.
     */
    private StringBuffer string = new StringBuffer();
    private int stringLine;
    private int stringColumn;
    private int stringReturnState;

    public void setContext(final MessageContextInterface context) {
        this.context = context;
    }

    /**
     * Token ueber den gerade erkannten Text; Zeile und Spalte ab 0, Ende einschliesslich.
     */
    private PLSymbol symbol(final int type, final Object value) {
        return new PLSymbol(type, yyline, yycolumn, yyline, yycolumn + yylength() - 1, value);
    }

    private PLSymbol symbol(final int type) {
        return symbol(type, yytext());
    }

    /**
     * Lexikalischer Fehler, Position ab 1.
     */
    private void error(final String message, final int line, final int column) {
        SpecLangParseException exc = new SpecLangParseException(
            "Fehler beim Parsen von Spezifikationkode.");
        if (context != null) {
            exc.addMessage(new ErrorMessage(context, message, line + 1, column + 1));
        } else {
            exc.addMessage(new ErrorMessage(message, line + 1, column + 1));
        }
        throw exc;
    }
%}

%eofval{
    return new PLSymbol(Symbols.EOF, yyline, yycolumn, null);
%eofval}

Bezeichner  = [A-Za-z_\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df][A-Za-z0-9_\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df]*
Ganzzahl    = [0-9]+
Zahl        = [0-9]+ "." [0-9]+
Leerraum    = [ \t\f\r\n]+
Kommentar   = \" [^\"]* \"

%state ZEICHENKETTE, KLASSIFIKATION

%%

<YYINITIAL> {
  "ABBRUCH"        { return symbol(Symbols.ABBRUCH); }
  "ABLAUF"         { return symbol(Symbols.ABLAUF); }
  "ALLE"           { return symbol(Symbols.ALLE); }
  "AUS"            { return symbol(Symbols.AUS); }
  "BIS"            { return symbol(Symbols.BIS); }
  "DANN"           { return symbol(Symbols.DANN); }
  "DATUMSWERT"     { return symbol(Symbols.DATUM); }
  "EIGENSCHAFT"    { return symbol(Symbols.EIGENSCHAFT); }
  "ENDE"           { return symbol(Symbols.ENDE); }
  "FALSCH"         { return symbol(Symbols.FALSCH); }
  "FELD"           { return symbol(Symbols.FELD); }
  "WERT"           { return symbol(Symbols.WERT); }
  "FEHLER"         { return symbol(Symbols.FEHLER); }
  "FUER"           { return symbol(Symbols.FUER); }
  "FUNKTION"       { return symbol(Symbols.FUNKTION); }
  "GIB"            { return symbol(Symbols.GIB); }
  "GILT"           { return symbol(Symbols.GILT); }
  "HAT"            { return symbol(Symbols.HAT); }
  "IST"            { return symbol(Symbols.IST); }
  "JEDES"          { return symbol(Symbols.JEDES); }
  "MATERIAL"       { return symbol(Symbols.MATERIAL); }
  "MIT"            { return symbol(Symbols.MIT); }
  "PRUEFE"         { return symbol(Symbols.PRUEFE); }
  "REIHE"          { return symbol(Symbols.REIHE); }
  "RUECKGABE"      { return symbol(Symbols.RUECKGABE); }
  "SCHRITTWEITE"   { return symbol(Symbols.SCHRITTWEITE); }
  "SOLANGE"        { return symbol(Symbols.SOLANGE); }
  "SONST"          { return symbol(Symbols.SONST); }
  "THEMENBEREICH"  { return symbol(Symbols.THEMENBEREICH); }
  "TYP"            { return symbol(Symbols.TYP); }
  "VAR"            { return symbol(Symbols.VAR); }
  "VON"            { return symbol(Symbols.VON); }
  "WAHR"           { return symbol(Symbols.WAHR); }
  "WENN"           { return symbol(Symbols.WENN); }
  "WIEDERHOLE"     { return symbol(Symbols.WIEDERHOLE); }
  "LEER"           { return symbol(Symbols.LEER); }
  "ANZAHL"         { return symbol(Symbols.ANZAHL); }
  "INDEX"          { return symbol(Symbols.INDEX); }
  "MAPPEN"         { return symbol(Symbols.MAPPEN); }
  "NACH"           { return symbol(Symbols.NACH); }
  "EXISTIERT"      { return symbol(Symbols.EXISTIERT); }
  "MINDESTENS"     { return symbol(Symbols.MINDESTENS); }
  "GENAU"          { return symbol(Symbols.GENAU); }
  "HOECHSTENS"     { return symbol(Symbols.HOECHSTENS); }
  "IDENTISCH"      { return symbol(Symbols.IDENTISCH); }
  "MIN"            { return symbol(Symbols.MIN); }
  "MAX"            { return symbol(Symbols.MAX); }
  "SUMME"          { return symbol(Symbols.SUMME); }
  "MITTEL"         { return symbol(Symbols.MITTEL); }
  "MEDIAN"         { return symbol(Symbols.MEDIAN); }
  "VARIANZ"        { return symbol(Symbols.VARIANZ); }
  "STABW"          { return symbol(Symbols.STABW); }
  "GLOBAL"         { return symbol(Symbols.GLOBAL); }
  "ANLEGEN"        { return symbol(Symbols.ANLEGEN); }
  "LOESCHEN"       { return symbol(Symbols.LOESCHEN); }
  "SATZ"           { return symbol(Symbols.SATZ); }
  "IN"             { return symbol(Symbols.IN); }
  "NICHT"          { return symbol(Symbols.NICHT); }
  "ODER"           { return symbol(Symbols.ODER); }
  "UND"            { return symbol(Symbols.UND); }
  "KOMMAZAHL"      { return symbol(Symbols.REAL); }
  "ZEICHENKETTE"   { return symbol(Symbols.STRING); }
  "DATUM"          { return symbol(Symbols.DATE); }
  "ZEIT"           { return symbol(Symbols.TIME); }
  "GANZZAHL"       { return symbol(Symbols.INTEGER); }
  "KATEGORIE"      { return symbol(Symbols.CATEGORY); }
  "WAHRHEITSWERT"  { return symbol(Symbols.BOOL); }

  "/"              { return symbol(Symbols.DIV); }
  "="              { return symbol(Symbols.EQUAL); }
  ">=" | "=>"      { return symbol(Symbols.GE); }
  ">"              { return symbol(Symbols.GT); }
  "<=" | "=<"      { return symbol(Symbols.LE); }
  "<"              { return symbol(Symbols.LT); }
  "-"              { return symbol(Symbols.MINUS); }
  "*"              { return symbol(Symbols.MULT); }
  "/="             { return symbol(Symbols.NOT_EQUAL); }
  "+"              { return symbol(Symbols.PLUS); }
  "&"              { return symbol(Symbols.AMPERSAND); }
  ":=" | "=:"      { return symbol(Symbols.ASSIGN); }
  ","              { return symbol(Symbols.COMMA); }
  "#"              { yybegin(KLASSIFIKATION); return symbol(Symbols.HASH); }
  "--"             { return symbol(Symbols.INTERVAL_MINUS_MINUS); }
  "-+"             { return symbol(Symbols.INTERVAL_MINUS_PLUS); }
  "+-"             { return symbol(Symbols.INTERVAL_PLUS_MINUS); }
  "++"             { return symbol(Symbols.INTERVAL_PLUS_PLUS); }
  "["              { return symbol(Symbols.LBRACE); }
  "{"              { return symbol(Symbols.LBRACK); }
  "("              { return symbol(Symbols.LPAREN); }
  "."              { return symbol(Symbols.PUNKT); }
  "]"              { return symbol(Symbols.RBRACE); }
  "}"              { return symbol(Symbols.RBRACK); }
  ")"              { return symbol(Symbols.RPAREN); }
  ";"              { return symbol(Symbols.SEMICOLON); }
  ".."             { return symbol(Symbols.SEQUENCE); }

  {Bezeichner}     { return symbol(Symbols.BEZEICHNER); }
  {Zahl}           { return symbol(Symbols.ZAHL); }
  {Ganzzahl}       { return symbol(Symbols.GANZZAHL); }
  \'               { string.setLength(0); stringLine = yyline; stringColumn = yycolumn;
                     stringReturnState = YYINITIAL; yybegin(ZEICHENKETTE); }
  {Kommentar}      { }
  \" [^\"]*        { error("Kommentar nicht abgeschlossen", yyline, yycolumn); }
  {Leerraum}       { }
}

/* Klassifikationsreferenz nach '#': #G.2.3 sind Bezeichner, Ganzzahlen und Punkte */
<KLASSIFIKATION> {
  {Bezeichner}     { return symbol(Symbols.BEZEICHNER); }
  {Ganzzahl}       { return symbol(Symbols.GANZZAHL); }
  "."              { return symbol(Symbols.PUNKT); }
  \'               { string.setLength(0); stringLine = yyline; stringColumn = yycolumn;
                     stringReturnState = KLASSIFIKATION; yybegin(ZEICHENKETTE); }
  [^]              { yypushback(1); yybegin(YYINITIAL); }
}

<ZEICHENKETTE> {
  \'               { yybegin(stringReturnState);
                     return new PLSymbol(Symbols.ZEICHENKETTE, stringLine, stringColumn,
                                         yyline, yycolumn, string.toString()); }
  \\ \'            { string.append('\''); }
  \\ \\            { string.append('\\'); }
  [^\'\\]+         { string.append(yytext()); }
  \\               { string.append('\\'); }
  <<EOF>>          { error("Zeichenkette nicht abgeschlossen", stringLine, stringColumn); }
}

[^]                { error("Unzul\u00e4ssiges Zeichen '" + yytext() + "'", yyline, yycolumn); }
