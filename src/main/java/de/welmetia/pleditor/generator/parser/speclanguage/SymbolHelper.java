/*
 * Maps the numeric symbol ids from the Symbols constants to readable German labels. One shared
 * instance is created lazily, and its constructor fills a 200-slot Vector whose index is the
 * symbol id. getSymbolDescriptor looks an id up and falls back to a generated label when the id
 * lies outside the table.
 */
package de.welmetia.pleditor.generator.parser.speclanguage;

import java.util.Vector;

/**
 * Hilfsklasse, um auf eine Bezeichnung von Symbolen des PLScanner
 * zugreifen zu k&ouml;nnen. 
 */
public class SymbolHelper {

    /**
     * Every Symbols constant set below must be under 200: Vector.set past the size throws
     * ArrayIndexOutOfBoundsException, and then the constructor, and with it getInstance, fails.
     */
    private final static int MAX_SYMBOLS = 200;
    /**
     * Created on the first getInstance call and never replaced.
     */
    private static SymbolHelper symbolHelper = null;

    /**
     * Index is the symbol id; every slot holds a non-null String.
     */
    private Vector symbolBezeichnungen = null;

    /**
     * Referenz auf das Singleton-Objekt bekommen.
     */
    public static synchronized SymbolHelper getInstance() {
        // The synchronized method ensures that concurrent first calls create only one instance.
        if (symbolHelper == null) {
            symbolHelper = new SymbolHelper();
        }
        return symbolHelper;
    }

    private SymbolHelper() {
        symbolBezeichnungen = new Vector(MAX_SYMBOLS);
        // Prefilling is needed because Vector.set only replaces existing positions; it also makes
        // ids without a label return "undefiniert".
        for (int i = 0; i < MAX_SYMBOLS; i++) {
            symbolBezeichnungen.add("undefiniert");
        }
        // Die Indizes entsprechen den Symbol-Ids des Scanners
        symbolBezeichnungen.set(Symbols.REIHE, "Reihe");
        // Each line overwrites one slot, so if two constants shared a value, the later line here
        // would decide the label.
        symbolBezeichnungen.set(Symbols.BOOL, "Typ-Wahrheitswert");
        symbolBezeichnungen.set(Symbols.REAL, "Typ-Kommazahl");
        symbolBezeichnungen.set(Symbols.GT, "Größer-als");
        symbolBezeichnungen.set(Symbols.ANZAHL, "Anzahl");
        symbolBezeichnungen.set(Symbols.WENN, "WENN");
        symbolBezeichnungen.set(Symbols.TIME, "Typ-Zeit");
        symbolBezeichnungen.set(Symbols.DATUM, "Datumswert");
        symbolBezeichnungen.set(Symbols.SONST, "SONST");
        symbolBezeichnungen.set(Symbols.VON, "VON");
        symbolBezeichnungen.set(Symbols.PUNKT, "Punkt");
        symbolBezeichnungen.set(Symbols.JEDES, "JEDES");
        symbolBezeichnungen.set(Symbols.GE, "Größer-oder-gleich");
        symbolBezeichnungen.set(Symbols.WAHR, "WAHR");
        symbolBezeichnungen.set(Symbols.SCHRITTWEITE, "SCHRITTWEITE");
        symbolBezeichnungen.set(Symbols.RBRACK, "Ende des Wertebereichs");
        symbolBezeichnungen.set(Symbols.FUNKTION, "FUNKTION");
        symbolBezeichnungen.set(Symbols.COMMA, "Komma");
        symbolBezeichnungen.set(Symbols.LEER, "LEER");
        symbolBezeichnungen.set(Symbols.RBRACE, "Eckige Klammer zu");
        symbolBezeichnungen.set(Symbols.RPAREN, "Klammer zu");
        symbolBezeichnungen.set(Symbols.LBRACK, "Anfang des Wertebereichs");
        symbolBezeichnungen.set(Symbols.LT, "Kleiner-als");
        symbolBezeichnungen.set(Symbols.SEQUENCE, "Sequenz");
        symbolBezeichnungen.set(Symbols.ZAHL, "Zahl");
        symbolBezeichnungen.set(Symbols.INTEGER, "Typ-Ganzzahl");
        symbolBezeichnungen.set(Symbols.LBRACE, "Eckige Klammer auf");
        symbolBezeichnungen.set(Symbols.LPAREN, "Klammer auf");
        symbolBezeichnungen.set(Symbols.MIT, "MIT");
        symbolBezeichnungen.set(Symbols.ZEICHENKETTE, "Zeichenkette");
        symbolBezeichnungen.set(Symbols.LE, "Kleiner-oder-gleich");
        symbolBezeichnungen.set(Symbols.ODER, "ODER");
        symbolBezeichnungen.set(Symbols.UND, "UND");
        symbolBezeichnungen.set(Symbols.VAR, "Variablen-Definition");
        symbolBezeichnungen.set(Symbols.PRUEFE, "PRUEFE");
        symbolBezeichnungen.set(Symbols.WIEDERHOLE, "WIEDERHOLE");
        symbolBezeichnungen.set(Symbols.MATERIAL, "MATERIAL");
        symbolBezeichnungen.set(Symbols.CATEGORY, "Kategorie");
        symbolBezeichnungen.set(Symbols.PLUS, "Plus");
        symbolBezeichnungen.set(Symbols.THEMENBEREICH, "THEMENBEREICH");
        symbolBezeichnungen.set(Symbols.EQUAL, "Gleich");
        symbolBezeichnungen.set(Symbols.TYP, "TYP");
        symbolBezeichnungen.set(Symbols.BEZEICHNER, "Bezeichner");
        symbolBezeichnungen.set(Symbols.ASSIGN, "Zuweisung");
        symbolBezeichnungen.set(Symbols.FUER, "FUER");
        symbolBezeichnungen.set(Symbols.ABBRUCH, "ABBRUCH");
        symbolBezeichnungen.set(Symbols.SOLANGE, "SOLANGE");
        symbolBezeichnungen.set(Symbols.ABLAUF, "ABLAUF");
        symbolBezeichnungen.set(Symbols.DIV, "Division");
        symbolBezeichnungen.set(Symbols.MULT, "Multiplikation");
        symbolBezeichnungen.set(Symbols.GIB, "GIB");
        symbolBezeichnungen.set(Symbols.AMPERSAND, "Kaufmännisches-Und");
        symbolBezeichnungen.set(Symbols.ALLE, "ALLE");
        symbolBezeichnungen.set(Symbols.BIS, "BIS");
        symbolBezeichnungen.set(Symbols.EOF, "Spezifikations-Ende");
        symbolBezeichnungen.set(Symbols.SEMICOLON, "Semikolon");
        symbolBezeichnungen.set(Symbols.DANN, "DANN");
        symbolBezeichnungen.set(Symbols.MINUS, "Minus");
        symbolBezeichnungen.set(Symbols.AUS, "AUS");
        symbolBezeichnungen.set(Symbols.NACH, "NACH");
        symbolBezeichnungen.set(Symbols.DATE, "Typ-Datum");
        symbolBezeichnungen.set(Symbols.IN, "IN");
        symbolBezeichnungen.set(Symbols.EIGENSCHAFT, "EIGENSCHAFT");
        symbolBezeichnungen.set(Symbols.HAT, "HAT");
        symbolBezeichnungen.set(Symbols.error, "Fehler");
        symbolBezeichnungen.set(Symbols.NOT_EQUAL, "Ungleich");
        symbolBezeichnungen.set(Symbols.INTERVAL_MINUS_MINUS, "Intervall --");
        symbolBezeichnungen.set(Symbols.INTERVAL_MINUS_PLUS, "Intervall -+");
        symbolBezeichnungen.set(Symbols.INTERVAL_PLUS_MINUS, "Intervall +-");
        symbolBezeichnungen.set(Symbols.INTERVAL_PLUS_PLUS, "Intervall ++");
        symbolBezeichnungen.set(Symbols.GILT, "GILT");
        symbolBezeichnungen.set(Symbols.IST, "IST");
        symbolBezeichnungen.set(Symbols.FEHLER, "Fehler-Anweisung");
        symbolBezeichnungen.set(Symbols.RUECKGABE, "RUECKGABE");
        symbolBezeichnungen.set(Symbols.FALSCH, "FALSCH");
        symbolBezeichnungen.set(Symbols.STRING, "Typ-Zeichenkette");
        symbolBezeichnungen.set(Symbols.ENDE, "ENDE");
        symbolBezeichnungen.set(Symbols.FELD, "FELD");
        symbolBezeichnungen.set(Symbols.NICHT, "NICHT");
        symbolBezeichnungen.set(Symbols.GANZZAHL, "Ganzzahl");
        symbolBezeichnungen.set(Symbols.HASH, "Doppel-Kreuz");
        symbolBezeichnungen.set(Symbols.EXISTIERT, "Existiert");
        symbolBezeichnungen.set(Symbols.MINDESTENS, "Mindestens");
        symbolBezeichnungen.set(Symbols.GENAU, "Genau");
        symbolBezeichnungen.set(Symbols.HOECHSTENS, "Hoechstens");
        symbolBezeichnungen.set(Symbols.IDENTISCH, "Identisch");
        symbolBezeichnungen.set(Symbols.MIN, "Minimum");
        symbolBezeichnungen.set(Symbols.MAX, "Maximum");
        symbolBezeichnungen.set(Symbols.SUMME, "Summe");
        symbolBezeichnungen.set(Symbols.MITTEL, "Mittelwert");
        symbolBezeichnungen.set(Symbols.MEDIAN, "Median");
        symbolBezeichnungen.set(Symbols.VARIANZ, "Varianz");
        // Ids below 200 that no line names keep "undefiniert".
        symbolBezeichnungen.set(Symbols.STABW, "Standardabweichung");
    }


    /**
     * An in-range id returns its slot. A negative or too large id makes get throw, which is
     * caught, so 250 gives "Id-250" and -1 gives "Id--1".
     */
    public String getSymbolDescriptor(int symbolId) {
        String erg = null;
        try {
            erg = (String)symbolBezeichnungen.get(symbolId);
        } 
        catch(Exception ex) {
            erg = null;
        }
        // Slots are never null, so this applies only after the caught exception.
        if (erg == null) {
            erg = "Id-" + symbolId;
        }
        return erg;
    }

}
