package de.welmetia.pleditor.generator.parser.speclanguage;

/**
 * Token ids for the specification language, kept as distinct int constants numbered without gaps
 * from 0 to 99. Code that compares or switches on these numbers depends on each value staying
 * unique and unchanged, so a new symbol should take the next free number rather than shift
 * existing ones.
 */
public class Symbols {
	/**
	 * Id 0 marks end of input and id 1 marks an error, ahead of all language symbols.
	 */
	public final static int EOF         =  0;
	public final static int error       =  1;
	public final static int ABBRUCH     =  2;
	public final static int ABLAUF      =  3;
	public final static int ALLE        =  4;
	public final static int AUS         =  5;
	public final static int BIS         =  6;
	public final static int DANN        =  7;
	public final static int DATUM       =  8;
	public final static int EIGENSCHAFT =  9;
	public final static int ENDE        = 10;
	public final static int FALSCH      = 11;
	public final static int FELD        = 12;
	public final static int WERT        = 13;
	public final static int FEHLER      = 14;
	public final static int FUER        = 15;
	public final static int FUNKTION    = 16;
	public final static int GIB         = 17;
	public final static int GILT        = 18;
	public final static int HAT         = 19;
	public final static int IST         = 20;
	public final static int JEDES       = 21;
	public final static int MATERIAL    = 22;
	public final static int MIT         = 23;
	public final static int PRUEFE      = 24;
	public final static int REIHE       = 25;
	public final static int RUECKGABE   = 26;
	public final static int SCHRITTWEITE = 27;
	public final static int SOLANGE     = 28;
	public final static int SONST       = 29;
	public final static int THEMENBEREICH = 30;
	public final static int TYP         = 31;
	public final static int VAR         = 32;
	public final static int VON         = 33;
	public final static int WAHR        = 34;
	public final static int WENN        = 35;
	public final static int WIEDERHOLE  = 36;
	public final static int LEER        = 37;
	public final static int ANZAHL      = 38;
	public final static int INDEX       = 39;
	public final static int MAPPEN      = 40;
	public final static int NACH        = 41;
	public final static int EXISTIERT   = 42;
	public final static int MINDESTENS  = 43;
	public final static int GENAU       = 44;
	public final static int HOECHSTENS  = 45;
	public final static int IDENTISCH   = 46;
	public final static int MIN         = 47;
	public final static int MAX         = 48;
	public final static int SUMME       = 49;
	public final static int MITTEL      = 50;
	public final static int MEDIAN      = 51;
	public final static int VARIANZ     = 52;
	public final static int STABW       = 53;
	public final static int GLOBAL      = 54;
	public final static int ANLEGEN     = 55;
	public final static int LOESCHEN    = 56;
	public final static int SATZ        = 57;
	public final static int DIV         = 58;
	public final static int EQUAL       = 59;
	public final static int GE          = 60;
	public final static int GT          = 61;
	public final static int IN          = 62;
	public final static int LE          = 63;
	public final static int LT          = 64;
	public final static int MINUS       = 65;
	public final static int MULT        = 66;
	public final static int NICHT       = 67;
	public final static int NOT_EQUAL   = 68;
	public final static int ODER        = 69;
	public final static int PLUS        = 70;
	public final static int UND         = 71;
	public final static int AMPERSAND   = 72;
	public final static int ASSIGN		 = 73;
	public final static int COMMA       = 74;
	public final static int HASH        = 75;
	public final static int INTERVAL_MINUS_MINUS = 76;
	public final static int INTERVAL_MINUS_PLUS  = 77;
	public final static int INTERVAL_PLUS_MINUS  = 78;
	public final static int INTERVAL_PLUS_PLUS   = 79;
	public final static int LBRACE      = 80;
	public final static int LBRACK		 = 81;
	public final static int LPAREN      = 82;
	public final static int PUNKT       = 83;
	/**
	 * From here on the ids cover identifiers, literals and type names rather than keywords,
	 * operators or punctuation.
	 */
	public final static int RBRACE      = 84;
	public final static int RBRACK		 = 85;
	public final static int RPAREN      = 86;
	public final static int SEMICOLON   = 87;
	public final static int SEQUENCE    = 88;
	public final static int BEZEICHNER  = 89;
	public final static int ZAHL        = 90;
	public final static int GANZZAHL    = 91;
	public final static int ZEICHENKETTE= 92;
	public final static int REAL        = 93;
	public final static int STRING      = 94;
	public final static int DATE        = 95;
	public final static int TIME        = 96;
	public final static int INTEGER     = 97;
	public final static int CATEGORY    = 98;
	public final static int BOOL        = 99;
}
