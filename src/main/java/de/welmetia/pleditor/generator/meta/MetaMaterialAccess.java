package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Read access to a material: the selected fields plus the conditions that filter its records.
 */
public class MetaMaterialAccess extends MetaValueAccess {

    private MetaIdentifier myMaterial = null;
    /**
     * Both vectors start empty, so the counts are zero until a setter runs.
     */
    private Vector selectedFields = new Vector();
    private Vector selectionConditions = new Vector();

    public MetaMaterialAccess(MetaIdentifier material) {
        myMaterial = material;
    }

    public MetaIdentifier material() {
        return myMaterial;
    }

    /**
     * Setzt die ausgewählten Felder, auf die lesend zugegriffen werden soll.
     *
     * @param selectedFields Ausgewählte Felder
     */
    public void setSelectedFields(final Vector selectedFields) {
        // Stores the caller's vector itself, so later changes to it show here; null makes the
        // accessors throw NullPointerException.
        this.selectedFields = selectedFields;
    }

    /**
     * Liefert die ausgewählten Felder, auf die lesend zugegriffen werden soll.
     *
     * @return Ausgewählte Felder auf die lesend zugegriffen werden soll.
     */
    public Iterator selectedFields() {
        return selectedFields.iterator();
    }

    /**
     * Liefert ein ausgewähltes Feld, das dem übergebenen Index entspricht.
     *
     * @param  index Index innerhalb der Vektors von ausgewählten Feldern
     * @return MetaValueAccess Feldzugriff
     */
    public MetaValueAccess selectedFieldAt(final int index) {
        // Elements must be MetaValueAccess, otherwise ClassCastException; an out-of-range index
        // throws ArrayIndexOutOfBoundsException.
        return (MetaValueAccess)selectedFields.elementAt(index);
    }

    /**
     * Liefert die Anzahl der ausgewählten zu lesenden Felder.
     *
     * @return Anzahl der ausgewählten Felder
     */
    public int numberOfSelectedFields() {
        return selectedFields.size();
    }

    public void setSelectionConditions(final Vector conditions) {
        // Stores the given vector by reference; its elements must be MetaTestingOperator for
        // selectionConditionAt.
        selectionConditions = conditions;
    }

    public Iterator selectionConditions() {
        return selectionConditions.iterator();
    }

    public MetaTestingOperator selectionConditionAt(final int index) {
        return (MetaTestingOperator) selectionConditions.elementAt(index);
    }

    public int numberOfSelectionConditions() {
        return selectionConditions.size();
    }

    public void accept(final MetaElementVisitor aVisitor) {
        aVisitor.visitMaterialAccess(this);
    }
}
