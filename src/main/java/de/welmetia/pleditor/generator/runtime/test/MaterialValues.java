package de.welmetia.pleditor.generator.runtime.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Saetze eines Materials (Referenzdatei) fuer einen Testfall, je Satz ein {@link FieldValues}.
 */
public class MaterialValues {
    private String materialName;

    private List fieldValues = new ArrayList();

    public MaterialValues(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void addFieldValues(FieldValues fieldValues) {
        this.fieldValues.add(fieldValues);
    }

    /**
     * Liefert die Saetze ({@link FieldValues}) in der Reihenfolge, in der sie hinzugefuegt worden sind.
     */
    public Iterator getFieldValues() {
        return fieldValues.iterator();
    }
}
