package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.runtime.Value;

/**
 * Eintrag der Auswahlliste einer Klassifikation: der Wert und der angezeigte Text.
 */
public class ComboBoxValue {

    private Value value;
    private String label;

    public ComboBoxValue(Value value, String label) {
        this.value = value;
        this.label = label;
    }

    public Value getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Die JComboBox zeigt toString, also den Text.
     */
    public String toString() {
        return label;
    }
}
