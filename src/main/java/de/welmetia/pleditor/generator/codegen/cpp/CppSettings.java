package de.welmetia.pleditor.generator.codegen.cpp;

/**
 * Namen der Konstanten der C++-Laufzeitumgebung fuer Feldtypen, Intervalltypen,
 * Operatoren und Problem-Infotypen.
 */
public class CppSettings {

    /**
     * IL-Typ 1 Kommazahl, 2 Zeichenkette, 3 Datum, 4 Zeit (wird als Datum behandelt),
     * 5 Ganzzahl, 6 Kategorie, 7 Wahrheitswert.
     */
    private static final String[] FIELD_TYPES = {"fieldTypeReal", "fieldTypeString", "fieldTypeDate",
        "fieldTypeDate", "fieldTypeInteger", "fieldTypeCategory", "fieldTypeBool"};

    private static final String[] INTERVAL_TYPES = {"intervalTypeMinusMinus", "intervalTypeMinusPlus",
        "intervalTypePlusMinus", "intervalTypePlusPlus"};

    /** Operator 1 =, 2 <, 3 >, 4 /=, 5 <=, 6 >=. */
    private static final String[] OPERATOR_TYPES = {"operatorTypeEqual", "operatorTypeLess", "operatorTypeGreater",
        "operatorTypeNotEqual", "operatorTypeLessEqual", "operatorTypeGreaterEqual"};

    /** Fehlernummer 0 Laufzeitfehler, 1 leer, 2 Typ, 3 Laenge, 4 Wertebereich. */
    private static final String[] PROBLEM_INFO_TYPES = {"problemInfoTypeRuntimeError", "problemInfoTypeEmpty",
        "problemInfoTypeType", "problemInfoTypeLength", "problemInfoTypeValueSpace"};

    /**
     * @return den Feldtyp der Laufzeitumgebung oder <code>null</code> bei unbekanntem IL-Typ
     */
    public static String getRuntimeFieldType(int ilType) {
        return (ilType >= 1 && ilType <= FIELD_TYPES.length) ? FIELD_TYPES[ilType - 1] : null;
    }

    /**
     * Die Typen 1 bis 3 bleiben erhalten, jeder andere Wert wird zu 4 (beidseitig geschlossen).
     */
    public static String getRuntimeIntervalType(int metaType) {
        return INTERVAL_TYPES[(metaType >= 1 && metaType <= 3) ? metaType - 1 : 3];
    }

    /**
     * @return den Operatortyp der Laufzeitumgebung oder <code>null</code> bei unbekanntem Operator
     */
    public static String getRuntimeOperatorType(int operator) {
        return (operator >= 1 && operator <= OPERATOR_TYPES.length) ? OPERATOR_TYPES[operator - 1] : null;
    }

    /**
     * Fehlernummern ohne eigene Konstante werden als Zahl an den Typ uebergeben.
     */
    public static String getRuntimeProblemInfoType(int errorNum) {
        if (errorNum >= 0 && errorNum < PROBLEM_INFO_TYPES.length) {
            return PROBLEM_INFO_TYPES[errorNum];
        }
        return "(ProblemInfoType)" + errorNum;
    }
}
