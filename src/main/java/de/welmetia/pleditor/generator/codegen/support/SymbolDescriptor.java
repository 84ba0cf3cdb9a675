package de.welmetia.pleditor.generator.codegen.support;

/**
 * SymbolDescriptor, welche Metainformationen zur Funktion und Verwendung eines Symbols enthält.
 * 
 */
public interface SymbolDescriptor {

    /** Ungültiger Typ */
    public static int TYPE_INVALID = 0x0000;
    /** Oberklasse für Zahlen */
    public static int TYPE_NUMERIC = 0x0002;
    /** Daten, die zumindest Teile von Zeichenketten sind */
    public static int TYPE_STRING = 0x0004;
    /** Daten, die Wahrheitswerten zugeordnet werden können */
    public static int TYPE_BOOLEAN = 0x0008;
    /** Datumsobjekt oder -string */
    public static int TYPE_DATE = 0x0010;
    /** Zeitobjekt oder -string */
    public static int TYPE_TIME = 0x0020;
    /** Daten sind Werte eines Wertebereichs */
    public static int TYPE_RANGE = 0x0040;
    /** Klassifizierende Daten */
    public static int TYPE_CLASSIFICATION = 0x0080;
    /** Kategorisierende Daten */
    public static int TYPE_CATEGORY = 0x0100;
    /** Generischer Typ: ein unbekannter (nicht polymorpher!) Typ ist gegeben */
    public static int TYPE_GENERIC = 0x0200;

    /**
     * Explizite Möglichkeiten von Transformationen von einem Ursprungstyp in einen Zieltyp.
     */
    static int[] TYPE_TRANSFORMATIONS = { TYPE_NUMERIC | TYPE_STRING, // Zahl/String
            TYPE_CLASSIFICATION | TYPE_STRING | TYPE_NUMERIC, // Klassifizierung/String/Zahl
            TYPE_BOOLEAN, // Boolean
            TYPE_DATE, // Datum
            TYPE_TIME, // Zeit
            TYPE_RANGE, // Wertebereich
            TYPE_CLASSIFICATION | TYPE_STRING, // Klassifizierung/String
            TYPE_CATEGORY | TYPE_STRING, // Kategorie/String
            0x01FF }; // alle Bits unterhalb von TYPE_GENERIC

    /** Ist das Symbol ein Bereichscode? */
    public abstract boolean isClassification();

    /** Ist das Symbol eine Bereichscode-Gruppe? */
    public abstract boolean isClassificationGroup();

    /** Ist das Symbol eine Kategorie? */
    public abstract boolean isCategory();

    /** Ist das Symbol ein Array? */
    public abstract boolean isArray();

    /** Ist das Symbol ablaufrelevant? */
    public abstract boolean isAblauf();

    /** Ist das Symbol eine Funktion? */
    public abstract boolean isFunction();

    /** Ist das Symbol eine Eigenschaft? */
    public abstract boolean isEigenschaft();

    /** Ist das Symbol eine Prüfung? */
    public abstract boolean isPruefung();

    /** Ist das Symbol eine lokale Variable? */
    public abstract boolean isLokaleVariable();

    /** Ist das Symbol eine Hilfsvariable? */
    public abstract boolean isHilfsvariable();

    /** Ist das Symbol ein Initwert (= Initialsierungsparameter)? */
    public abstract boolean isInitwert();

    /** Ist das Symbol ein Funktionsparameter? */
    public abstract boolean isParameter();

    /** Ist das Symbol aus einem Datensbeschreibungskontext? */
    public abstract boolean isDsbKontext();

    /** Ist das Symbol aus einem Maskenkontext? */
    public abstract boolean isSdfKontext();

    /** Ist das Symbol ein Maskenkontextdaten (=Eingabe)? */
    public abstract boolean isSdfKontextdaten();

    /** Ist das Symbol eine Satzart? */
    public abstract boolean isDsbSatzart();

    /** Liefert die Anzahl der Parameter für eine Funktion */
    public abstract int numberOfFunctionParameters();

    /** Liefert den Typ des i-ten Parameters einer Funktion */
    public abstract SymbolDescriptor functionParameterAt(int index);

    /** Liefert die Dimensionalität des Symbols */
    public abstract int dimensions();

    /**
     * Liefert die Länge einer Dimension
     * 
     * @precondition index < dimensions()
     */
    public abstract int dimension(int index);

    /** Prüft, ob das Symbol ein einfacher, nicht-indizierter ist */
    public abstract boolean isScalar();

    /**
     * Prüft, ob dieses Symbol bestimmte Anforderungen erfüllt.
     * 
     * @param type
     *            Anforderungstyp oder Verbund von Elementarbereichen nach SymbolDescriptor-Konstanten
     * @return true, falls das Symbol den Anforderungen entspricht
     */
    public abstract boolean checkType(int type);

    /**
     * Prüft, ob dieses Symbol typkompatible zu einem anderen ist.
     * 
     * @param compareTo
     *            Das Symbol, zu dem der Vergleich erfolgen soll
     * @return true, falls eine mit <tt>compareTo</tt> vergleichbare Operation zulässig ist.
     */
    public abstract boolean isTypeCompatible(SymbolDescriptor compareTo);

    /**
     * Prüft, ob eine Zuweisung vom übergebenen Symbol zu diesem zulässig ist. (von rechts nach links:
     * <tt>this := value)</tt>)
     * 
     * @param value
     *            Symbol, dessen Typ zugewiesen werden soll
     * @return true, falls Zuweisung zulässig ist
     */
    public abstract boolean isAssignableFrom(SymbolDescriptor value);

    /**
     * Setzt den Typ
     * 
     * @param type
     */
    public abstract void setType(int type);

    /**
     * Übernimmt den Typ eines anderen Symbol.
     * 
     * @param from
     *            das Symbol, dessen Typ "übernommen werden soll"
     */
    public abstract void transferType(SymbolDescriptor from);

    /** Prüft, ob das Symbol numerisch ist */
    public abstract boolean isNumeric();

    /** Prüft, ob das Symbol ein String ist */
    public abstract boolean isString();

    /** Prüft, ob das Symbol boolean ist */
    public abstract boolean isBoolean();

    /** Prüft, ob das Symbol ein Datum ist */
    public abstract boolean isDate();

    /** Liefert <i>true</i> für frei typisierte Symbole */
    public abstract boolean isEmpty();

    /** Setzt, dass ein Symbol frei typisierte ist. */
    public abstract void setIsEmpty(boolean isEmpty);

    /**
     * Prüft, ob das Symbol generisch ist, d.h. es besitzt einen abstrakten Typ wie <tt>TYPE_RANGE</tt> oder 
     * <tt>TYPE_CATEGORY</tt>, welche nicht eine konkrete Ausprägung (z.B. <tt>TYPE_TIME</tt>) besitzen.
     */
    public abstract boolean hasGenericType();
    
    /**
     * Prüft, ob das Symbol polymorph ist, d.h. im Kontext nur Operationen zulässt,
     * die auf allen von hier aus erreichbaren Typen zulässig sind.
     */
    public abstract boolean isPolymorphic();

    /**
     * Prüft, ob das Symbol ein Wertebereich ist
     */
    public abstract boolean isRange();

    /** Liefert <i>true</i> genau dann, wenn das Symbol ein Materialelement referenziert */
    public abstract boolean isMaterial();

    /** Liefert <i>true</i> genau dann, wenn das Symbol weder impliziter Eintrag noch Basiselement ist */
    public abstract boolean isReference();

    /**
     * Prüft, ob das Symbol ein Feld eines Themenbereichs ist.
     */
    boolean isTbField();

    /**
     * Prüft, ob ein Field*-Eintrag aus einem Maskenkontext ein Datenfeld (PL Editor: Themenbereich) referenziert.
     */
    public abstract boolean fieldReferencesTb();

    /**
     * Der zugrundeliegende Merkmal-Schlüssel (sofern vorhanden)
     */
    public abstract String getMerkmal();

    /**
     * Der zugrundeliegende Merkmalsmaske (sofern vorhanden)
     */
    public abstract String getMerkmalMaske();

    /**
     * Der Anzeigename des Symbol (sofern es ein solcher gibt und ansonsten der PL Editor- bzw. Attributname)
     */
    public abstract String getDisplayName();

    /**
     * Liefert den Anzeigekontext für das Symbol (falls vorhanden) oder <i>null</i>.
     */
    public abstract String getContext();

    /**
     * Liefert eine weitere textuelle Beschreibung.
     */
    public abstract String getDescription();

    /**
     * Liefert eine Spezifikation.
     */
    public abstract String getSpecification();

}
