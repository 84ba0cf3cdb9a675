package de.welmetia.pleditor.generator.runtime.test;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Feldwerte eines Testfalles (Feld -> Wert). Die Felder behalten die Reihenfolge, in der sie
 * gesetzt worden sind; ein erneut gesetztes Feld behaelt seine Position und bekommt den neuen Wert.
 */
public class FieldValues {
    private Map values = new LinkedHashMap();

    public void setValue(String field, String value) {
        values.put(field, value);
    }

    public String getValue(String field) {
        return (String)values.get(field);
    }

    /**
     * Liefert die Namen der Felder in der Reihenfolge, in der sie gesetzt worden sind.
     */
    public Iterator getFields() {
        return values.keySet().iterator();
    }

    public int getValuesCount() {
        return values.size();
    }
}
