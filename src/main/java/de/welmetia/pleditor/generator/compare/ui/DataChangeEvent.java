package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

/**
 * Ereignis, das über eine Änderung von Daten in den jeweiligen Instanzen der
 * CompareEditor-Komponente informiert.
 */
public class DataChangeEvent {

    /**
     * There are no setters, so all four values are fixed once the event is constructed.
     */
    private SatzInterface changedDataSet;
    private String valueOld;
    private String valueNew;
    private FeldDeskriptorImpl feldDescriptor;

    /**
     * Erzeugt ein DataChangeEvent Objekt.
     * 
     * @param changedDataSet
     *            der Satz, in dem Änderungen vorgenommen wurden
     * @param valueOld
     *            der alte Wert
     * @param valueNew
     *            der neue Wert
     * @param feldDescriptor
     *            das geänderte Feld
     */
    public DataChangeEvent(SatzInterface changedDataSet, String valueOld,
            String valueNew, FeldDeskriptorImpl feldDescriptor) {
        this.changedDataSet = changedDataSet;
        this.valueOld = valueOld;
        this.valueNew = valueNew;
        this.feldDescriptor = feldDescriptor;
    }

    /**
     * Erzeugt ein DataChangeEvent Objekt ohne alten und neuen Wert.
     * 
     * @param changedDataSet
     *            der Satz, in dem Änderungen vorgenommen wurden
     * @param feldDescriptor
     *            das geänderte Feld
     */
    public DataChangeEvent(SatzInterface changedDataSet,
            FeldDeskriptorImpl feldDescriptor) {
        // This constructor leaves valueOld and valueNew null, so listeners must handle null from
        // both getters.
        this.changedDataSet = changedDataSet;
        this.feldDescriptor = feldDescriptor;
    }

    /**
     * Gibt den Satz, in dem Änderungen vorgenommen wurden, zurück.
     * 
     * @return der geänderte Satz
     */
    public SatzInterface getChangedDataSet() {
        return changedDataSet;
    }

    /**
     * Gibt den alten Wert zurück.
     * 
     * @return der alte Wert als String
     */
    public String getValueOld() {
        // Null when the event was built without values.
        return valueOld;
    }

    /**
     * Gibt den neuen Wert zurück.
     * 
     * @return der neue Wert als String
     */
    public String getValueNew() {
        // Null when the event was built without values.
        return valueNew;
    }

    public FeldDeskriptorImpl getFeldDescriptor() {
        return feldDescriptor;
    }
}
