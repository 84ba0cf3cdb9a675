package de.welmetia.pleditor.generator.compare.ui;

import java.util.EventListener;

/**
 * Listener, der über Änderungen von Daten in den jeweiligen Instanzen der
 * CompareEditor-Komponente informiert wird.
 */
public interface DataChangeListener extends EventListener {

    /**
     * Diese Methode wird aufgerufen, wenn ein Feld geändert wird.
     * 
     * @param event
     *            das Änderungsereignis
     */
    public void dataChangedEvent(DataChangeEvent event);
}
