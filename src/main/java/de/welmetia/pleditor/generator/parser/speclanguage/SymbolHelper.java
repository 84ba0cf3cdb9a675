package de.welmetia.pleditor.generator.parser.speclanguage;

import java.util.Vector;

/**
 * Hilfsklasse, um auf eine Bezeichnung von Symbolen des PLScanner
 * zugreifen zu k&ouml;nnen. 
 */
public class SymbolHelper {

    /**
     * Symbol ids must stay below this number. A set with a larger id throws in the constructor.
     */
    private final static int MAX_SYMBOLS = 200;
    private static SymbolHelper symbolHelper = null;

    private Vector symbolBezeichnungen = null;

    /**
     * Referenz auf das Singleton-Objekt bekommen.
     */
    public static synchronized SymbolHelper getInstance() {
        // Created lazily. The synchronized method ensures that only one instance is built across
        // threads.
        if (symbolHelper == null) {
            symbolHelper = new SymbolHelper();
        }
        return symbolHelper;
    }

    private SymbolHelper() {
        symbolBezeichnungen = new Vector(MAX_SYMBOLS);
        for (int i = 0; i < MAX_SYMBOLS; i++) {
            // The list is prefilled because Vector.set needs an existing index. Ids not assigned
            // below, such as 39 or 40, return "undefiniert".
            symbolBezeichnungen.add("undefiniert");
        }
        // Die Indizes entsprechen den Symbol-Ids des Scanners
        symbolBezeichnungen.set(25, "Reihe");
        symbolBezeichnungen.set(99, "Typ-Wahrheitswert");
        symbolBezeichnungen.set(93, "Typ-Kommazahl");
        symbolBezeichnungen.set(61, "Größer-als");
        symbolBezeichnungen.set(38, "Anzahl");
        symbolBezeichnungen.set(35, "WENN");
        symbolBezeichnungen.set(96, "Typ-Zeit");
        symbolBezeichnungen.set(8, "Datumswert");
        symbolBezeichnungen.set(29, "SONST");
        symbolBezeichnungen.set(33, "VON");
        symbolBezeichnungen.set(83, "Punkt");
        symbolBezeichnungen.set(21, "JEDES");
        symbolBezeichnungen.set(60, "Größer-oder-gleich");
        symbolBezeichnungen.set(34, "WAHR");
        symbolBezeichnungen.set(27, "SCHRITTWEITE");
        symbolBezeichnungen.set(85, "Ende des Wertebereichs");
        symbolBezeichnungen.set(16, "FUNKTION");
        symbolBezeichnungen.set(74, "Komma");
        symbolBezeichnungen.set(37, "LEER");
        symbolBezeichnungen.set(84, "Eckige Klammer zu");
        symbolBezeichnungen.set(86, "Klammer zu");
        symbolBezeichnungen.set(81, "Anfang des Wertebereichs");
        symbolBezeichnungen.set(64, "Kleiner-als");
        symbolBezeichnungen.set(88, "Sequenz");
        symbolBezeichnungen.set(90, "Zahl");
        symbolBezeichnungen.set(97, "Typ-Ganzzahl");
        symbolBezeichnungen.set(80, "Eckige Klammer auf");
        symbolBezeichnungen.set(82, "Klammer auf");
        symbolBezeichnungen.set(23, "MIT");
        symbolBezeichnungen.set(92, "Zeichenkette");
        symbolBezeichnungen.set(63, "Kleiner-oder-gleich");
        symbolBezeichnungen.set(69, "ODER");
        symbolBezeichnungen.set(71, "UND");
        symbolBezeichnungen.set(32, "Variablen-Definition");
        symbolBezeichnungen.set(24, "PRUEFE");
        symbolBezeichnungen.set(36, "WIEDERHOLE");
        symbolBezeichnungen.set(22, "MATERIAL");
        symbolBezeichnungen.set(98, "Kategorie");
        symbolBezeichnungen.set(70, "Plus");
        symbolBezeichnungen.set(30, "THEMENBEREICH");
        symbolBezeichnungen.set(59, "Gleich");
        symbolBezeichnungen.set(31, "TYP");
        symbolBezeichnungen.set(89, "Bezeichner");
        symbolBezeichnungen.set(73, "Zuweisung");
        symbolBezeichnungen.set(15, "FUER");
        symbolBezeichnungen.set(2, "ABBRUCH");
        symbolBezeichnungen.set(28, "SOLANGE");
        symbolBezeichnungen.set(3, "ABLAUF");
        symbolBezeichnungen.set(58, "Division");
        symbolBezeichnungen.set(66, "Multiplikation");
        symbolBezeichnungen.set(17, "GIB");
        symbolBezeichnungen.set(72, "Kaufmännisches-Und");
        symbolBezeichnungen.set(4, "ALLE");
        symbolBezeichnungen.set(6, "BIS");
        symbolBezeichnungen.set(0, "Spezifikations-Ende");
        symbolBezeichnungen.set(87, "Semikolon");
        symbolBezeichnungen.set(7, "DANN");
        symbolBezeichnungen.set(65, "Minus");
        symbolBezeichnungen.set(5, "AUS");
        symbolBezeichnungen.set(41, "NACH");
        symbolBezeichnungen.set(95, "Typ-Datum");
        symbolBezeichnungen.set(62, "IN");
        symbolBezeichnungen.set(9, "EIGENSCHAFT");
        symbolBezeichnungen.set(19, "HAT");
        symbolBezeichnungen.set(1, "Fehler");
        symbolBezeichnungen.set(68, "Ungleich");
        symbolBezeichnungen.set(76, "Intervall --");
        symbolBezeichnungen.set(77, "Intervall -+");
        symbolBezeichnungen.set(78, "Intervall +-");
        symbolBezeichnungen.set(79, "Intervall ++");
        symbolBezeichnungen.set(18, "GILT");
        symbolBezeichnungen.set(20, "IST");
        symbolBezeichnungen.set(14, "Fehler-Anweisung");
        symbolBezeichnungen.set(26, "RUECKGABE");
        symbolBezeichnungen.set(11, "FALSCH");
        symbolBezeichnungen.set(94, "Typ-Zeichenkette");
        symbolBezeichnungen.set(10, "ENDE");
        symbolBezeichnungen.set(12, "FELD");
        symbolBezeichnungen.set(67, "NICHT");
        symbolBezeichnungen.set(91, "Ganzzahl");
        symbolBezeichnungen.set(75, "Doppel-Kreuz");
        symbolBezeichnungen.set(42, "Existiert");
        symbolBezeichnungen.set(43, "Mindestens");
        symbolBezeichnungen.set(44, "Genau");
        symbolBezeichnungen.set(45, "Hoechstens");
        symbolBezeichnungen.set(46, "Identisch");
        symbolBezeichnungen.set(47, "Minimum");
        symbolBezeichnungen.set(48, "Maximum");
        symbolBezeichnungen.set(49, "Summe");
        symbolBezeichnungen.set(50, "Mittelwert");
        symbolBezeichnungen.set(51, "Median");
        symbolBezeichnungen.set(52, "Varianz");
        symbolBezeichnungen.set(53, "Standardabweichung");
    }


    public String getSymbolDescriptor(int symbolId) {
        String erg = null;
        // Ids outside 0 to 199 throw in get and yield "Id-<n>", e.g. 250 gives "Id-250". Ids in
        // range that are not assigned give "undefiniert" instead.
        try {
            erg = (String)symbolBezeichnungen.get(symbolId);
        } 
        catch(Exception ex) {
            erg = null;
        }
        // Null is only reached through the exception path, since every slot is filled.
        if (erg == null) {
            erg = "Id-" + symbolId;
        }
        return erg;
    }

}
